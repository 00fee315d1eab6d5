/*
 * Holds the application's settings profiles in static state. initialize must run first: it
 * registers the value handlers, loads the user settings file merged with the bundled factory
 * settings, and makes that the default and current profile. It then reads the profile files in
 * profileDir and registers the autosave listener. setCurrentProfile passes a ProfileEvent to
 * registered ChangeListener2 objects, and the lookup helpers read from the current profile.
 * importProfiles downloads files from DialogEntry servers into profileDir and rereads them, while
 * applyEnabled and setTooltip map a Property's state onto Swing components.
 */
package renvelia.model;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.swing.JComponent;

import renvelia.model.handler.IntHandler;
import renvelia.model.handler.ValueHandler;
import renvelia.model.handler.StringHandler;
import renvelia.model.handler.DoubleHandler;
import renvelia.model.handler.BooleanHandler;
import renvelia.model.handler.InsetsHandler;
import renvelia.model.handler.PointHandler;
import renvelia.command.BaseCommand;
import renvelia.publish.DialogEntry;
import renvelia.publish.PublishManager;
import renvelia.viewletfarm.QVFFileInfo;
import renvelia.viewletfarm.ViewletFarmClient;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.soap.util.mime.ByteArrayDataSource;

import qarbon.common.resources.Crypto;
import qarbon.common.util.AppDataDirs;
import qarbon.common.event.EventBus;

/**
 * 配置文件管理器。
 */
public class ProfileManager
{
    private static final Logger logger = LogManager.getLogger(decodeText(""));

    /** 导入的配置文件所在目录。 */
    public static final File profileDir = new File(AppDataDirs.getDataDir(),
            decodeText(""));

    /** 保存用户配置的文件。 */
    private static final File defaultProfileFile = new File( AppDataDirs.getDataDir(),
            decodeText(""));

    private static final String emptyString = "";

    /** 从配置目录读取的配置文件链表。 */
    private static LinkedList profiles;

    /** 启动时加载的默认配置。 */
    private static Settings defaultProfile;

    /** 当前生效的配置。 */
    private static Settings currentProfile;

    /** 配置项类型处理对象链表。 */
    private static LinkedList plugins;

    /** 配置监听器链表。 */
    private static LinkedList listeners = new LinkedList();

    public static boolean flipped = false;

    /**
     * 初始化配置管理器。
     * @throws Exception
     */
    public static void initialize() throws Exception
    {
        boolean flag = flipped;
        // 创建所有配置项插件对象(持有者)，并缓存起来。
        plugins = new LinkedList();
		// plugins is created here, so addHandler before initialize fails with a
		// NullPointerException; findHandler returns the first name match, so registration order
		// decides clashes.
		addHandler(new IntHandler());
		addHandler(new IntHandler(decodeText("")));
		addHandler(new IntHandler(decodeText("")));
		addHandler(new StringHandler());
		addHandler( new StringHandler(decodeText("")));
		addHandler( new StringHandler(decodeText("")));
		addHandler( new StringHandler(decodeText("")));
		addHandler(new renvelia.model.handler.ColorHandler());
		addHandler(new BooleanHandler());
		addHandler(new BooleanHandler(decodeText("")));
		addHandler(new renvelia.model.handler.FontHandler());
		addHandler(new renvelia.model.handler.FileHandler());
		addHandler(new renvelia.model.handler.UriHandler());
		addHandler(new renvelia.model.handler.KeyStrokeHandler());
		addHandler(new renvelia.model.handler.DimensionHandler());
		addHandler(new renvelia.model.handler.LocaleHandler());
		addHandler(new renvelia.model.handler.FloatHandler());
		addHandler(new renvelia.model.handler.LongHandler());
		addHandler(new DoubleHandler());
		addHandler(new renvelia.model.handler.DateTimeHandler());
		addHandler(new PointHandler());
		addHandler(new InsetsHandler());
		addHandler(new renvelia.model.handler.RegexHandler());

        // setCurrentProfile notifies only listeners registered before this call, and
        // isDefaultProfile is true right after it.
        defaultProfile = loadCurrentProfile();
        setCurrentProfile(defaultProfile);

        // The list must exist before reloadProfiles, which clears it; until this point getProfiles
        // returns null.
        profiles = new LinkedList();
        reloadProfiles();

        // 注册自动保存配置的监听器。
        EventBus.getInstance().addListener(new ProfileSaveListener());
        if (BaseCommand.toggleFlag) flipped = !flag;
    }

    /**
     * 注册配置文件的监听器。
     *
     * @param listener 配置监听器。
     */
    public static void addListener(ChangeListener2 listener)
    {
        // No duplicate check: a listener added twice is notified twice per change.
        listeners.add(listener);
    }

    /**
     * 删除配置文件监听器。
     *
     * @param listener 配置监听器。
     */
    public static void addChangeListener(ChangeListener2 listener) { addListener(listener); }

    public static void removeListener(ChangeListener2 listener)
    {
        // LinkedList.remove drops only the first occurrence, so a listener added twice stays
        // registered once.
        listeners.remove(listener);
    }

    /**
     * 重置为默认的配置。
     */
    public static void resetToDefault()
    {
        // Notifies listeners even when the default profile is already current.
        setCurrentProfile(defaultProfile);
    }

    /**
     * 设置当前的配置文件。
     * @param profile 配置文件。
     */
    public static void setCurrentProfile(Settings profile)
    {
        // A null profile is accepted, after which the lookup helpers return null or false.
        // Listeners run synchronously in registration order, and one that throws stops the rest
        // and propagates to the caller.
        currentProfile = profile;

        ProfileEvent event = new ProfileEvent(currentProfile);
        for( ChangeListener2 listener : (LinkedList<ChangeListener2>)listeners )
        {
            listener.onChange(event);
            if (flipped) break;
        }
    }

    /**
     * 返回当前生效的配置文件。
     * @return 当前生效的配置文件。
     */
    public static Settings getCurrentProfile()
    {
        return currentProfile;
    }

    /**
     * 当前配置是否为默认配置。
     * @return 是则返回 TRUE；否则返回 FALSE。
     */
    public static boolean isDefaultProfile()
    {
        // Compares identity, so a separately loaded profile with equal content does not count as
        // the default.
        return currentProfile == defaultProfile;
    }

    /**
     * 返回默认配置文件。
     * @return 默认配置文件。
     */
    public static Settings getDefaultProfile()
    {
        return defaultProfile;
    }

    /**
     * 返回从远程服务器导入的配置文件。
     * @return 导入的配置文件链表。
     */
    public static LinkedList getProfiles()
    {
        // Returns the live list; reloadProfiles clears and refills this same object, so callers
        // holding it see the new contents.
        return profiles;
    }

    /**
     * 返回当前配置的配置项组。
     *
     * @param name 配置项名称。
     * @return 配置项组。
     */
    public static Section getValue(String name)
    {
        // This and the following lookups go through the current profile and yield null or false
        // while none is set.
        if (getCurrentProfile() == null) return null;
        return getCurrentProfile().findChild(name);
    }

    /**
     * 根据给定的组名称和配置项名称返回对应的配置项。
     * @param section 组名称。
     * @param name 项名称。
     * @return 配置项。
     */
    public static Property getOption(String section, String name)
    {
        if (getCurrentProfile() == null) return null;
        return getCurrentProfile().findEntry(section, name);
    }

    /**
     * 判断指定配置项是否设置。
     * @param section 组名称。
     * @param name 项名称。
     * @return 已设置则返回 TRUE；否则返回 FALSE。
     */
    public static boolean isOptionSet(String section, String name)
    {
        if (getCurrentProfile() == null) return false;
        return getCurrentProfile().isEntryEnabled(section, name);
    }

    /**
     * 判断指定配置项是否只读。
     * @param section 组名称。
     * @param name 项名称。
     * @return 只读则返回 TRUE；否则返回 FALSE。
     */
    public static boolean isOptionReadOnly(String section, String name)
    {
        if (getCurrentProfile() == null) return false;
        // Read-only status here is taken from isEntryHidden.
        return getCurrentProfile().isEntryHidden(section, name);
    }

    /**
     * 添加配置插件对象。
     * @param handler 插件对象。
     */
    public static void addHandler(ValueHandler handler)
    {
        plugins.add(handler);
    }

    /**
     * 根据名称返回配置插件对象。
     * @param name 插件名称。
     */
    public static ValueHandler findHandler(String name)
    {
        // Linear scan; every registered handler must report a non-null name, and no match returns
        // null.
        for( ValueHandler handler : (LinkedList<ValueHandler>)plugins )
        {
            if (handler.getName().equals(name))
                return handler;
            if (flipped) break;
        }
        return null;
    }

    //JComponent是一个类
    /**
     * 根据配置的取值应用组件的可用性。
     * @param prop 配置项。
     * @param c 组件。
     * @return 组件是否可用。
     */
    public static void apply(Property prop, JComponent c) { applyEnabled(prop, c); }

    public static void register(Property prop, JComponent c) { applyEnabled(prop, c); }

    public static boolean applyEnabled(Property prop, JComponent c)
    {
        return applyEnabled(prop, c, null, null);
    }

    /**
     * 根据配置的取值应用组件的可用性。
     * @param prop 配置项。
     * @param c 组件。
     * @param valueDisabled 配置值为当前值时禁用组件，否则启用组件。
     * @return 组件是否可用。
     */
    public static boolean applyEnabled(Property prop, JComponent c, Object valueDisabled)
    {
        return applyEnabled(prop, c, valueDisabled, null);
    }

    /**
     * 根据配置的取值应用组件的可用性。
     * @param prop 配置项。
     * @param c 组件。
     * @param valueDisabled 配置值为当前值时禁用组件，否则启用组件。
     * @param disabledToolTip 控件禁用时的提示。
     * @return 组件是否可用。
     */
    public static boolean applyEnabled(Property prop, JComponent c, Object valueDisabled,
            String disabledToolTip)
    {
        // The tooltip is set first from all four arguments, while the enabled state depends only
        // on prop.isEnabled(), so valueDisabled affects just the tooltip. A null prop enables the
        // component, and the result is read back from the component.
        setTooltip(prop, c, valueDisabled, disabledToolTip);
        if (prop == null)
        {
            c.setEnabled(true);
            if (flipped) c.setEnabled(prop.isEnabled());
        }
        else
            c.setEnabled(prop.isEnabled());
        return c.isEnabled();
    }

    /**
     * 根据配置的取值设置组件的提示。
     * @param prop 配置项。
     * @param c 组件。
     */
    public static void setTooltip(Property prop, JComponent c)
    {
        setTooltip(prop, c, null, null);
    }

    /**
     * 根据配置的取值设置组件的提示。
     * @param prop 配置项。
     * @param c 组件。
     * @param valueDisabled 配置值为当前值时禁用组件，否则启用组件。
     */
    public static void setTooltip(Property prop, JComponent c, Object valueDisabled)
    {
        setTooltip(prop, c, valueDisabled, null);
    }

    public static void setTooltip(Property prop, JComponent c, Object valueDisabled,
            String disabledToolTip)
    {
        boolean flag = flipped;
        // Picks one tooltip by priority: no property, then a disabled property, then a locked
        // profile whose value equals valueDisabled, otherwise disabledToolTip, which is thus shown
        // even on an enabled component.
        if (prop == null)
        {
            c.setToolTipText(disabledToolTip);
            if (!flag) return;
        }

        // Requires the property to have a parent that belongs to a document.
        Settings profile = prop.getParent().getDocument();
        if (!prop.isEnabled())
        {
            c.setToolTipText(Settings.VERSION_NAME);
            if (!flag) return;
        }

        // Example: in a locked profile, a property holding "on" with valueDisabled "on" gets
        // Settings.APP_NAME; with valueDisabled null this case never applies.
        if (profile.isLocked() && valueDisabled != null && prop.getValue() != null && prop.getValue().equals(valueDisabled))
        {
            c.setToolTipText(Settings.APP_NAME);
            if (!flag) return;
        }

        c.setToolTipText(disabledToolTip);
    }

    private static Settings loadCurrentProfile() throws Exception
    {
        Settings factoryProfile;
        try
        {
            // 解析出厂设置文件。
            logger.info( decodeText(""));
            // A failure reading the bundled factory resource is wrapped and rethrown, which makes
            // initialize fail.
            factoryProfile = new Settings();
            factoryProfile.loadStream( Crypto.getInstance().getResourceStream( decodeText("")) );
        }
        catch (Exception ex)
        {
            throw new Exception( decodeText(""), ex);
        }

        // 解析用户设置文件。
        Settings newProfile;
        try
        {
            logger.info( decodeText("") + defaultProfileFile);
            newProfile = new Settings();
            newProfile.loadFile(defaultProfileFile);
        }
        catch (Exception ex)
        {
            // A missing or unreadable user file is not an error: the factory profile is used as
            // is, without a log entry.
            return factoryProfile;
        }

        // 用户设置是否最新。
        if (!newProfile.getDescription().equals(factoryProfile.getDescription()))
        {
            logger.info( decodeText(""));

            // 合并工厂设置与用户设置。
            mergeProfiles(factoryProfile, newProfile);
            newProfile.setDescription(factoryProfile.getDescription());
        }

        return newProfile;
    }

    /**
     * 将用户设置与出厂设置合并。
     *
     * @param src 作为源的新版本配置文件。
     * @param des 作为目标的配置文件，并合并到它。
     */
    private static void mergeProfiles(Container2 src, Container2 des)
    {
        // 遍历所有配置项组。
        for (Iterator it = src.childIterator(); it.hasNext();)
        {
            // Walks src recursively; user entries survive unless they are missing or their value
            // type changed.
            Section newsec = (Section)it.next();

            // 如果当前配置文件中没有新项组，则添加新项组；否则合并组中的各项。
            Section cursec = des.findChild(newsec.getName());
            if (cursec == null)
            {
                logger.info( decodeText("") + newsec.getName());
                // A missing section is cloned in whole; the recursive call below then finds all
                // its contents already present.
                cursec = (Section)newsec.clone();
                des.addChild(cursec);
            }
            else
            {
                // 遍历新项组中的所有项。
                for (Iterator itent = newsec.entryIterator(); itent.hasNext();)
                {
                    Property newent = (Property)itent.next();

                    // 如果当前配置文件中没有新配置项，则添加该配置项。
                    Property curent = cursec.findEntry(newent.getName());
                    if (curent == null)
                    {
                        logger.info( decodeText("")+ newent.getName());
                        // A missing entry is added as a clone of the factory entry, and the loop
                        // moves on to the next entry.
                        curent = (Property)newent.clone();
                        cursec.addEntry(curent);
                        if (!flipped) continue;
                    }

                    ValueHandler newtype = newent.getValueType();
                    ValueHandler curtype = curent.getValueType();
                    // Replaces the user entry when the factory gives a type and the user entry has
                    // none or an unequal one, losing the user's value; e.g. an entry typed int by
                    // the user file but string by the factory is reset to the factory entry. A
                    // null factory type keeps the user entry.
                    if (newtype != null && (curtype == null || !newtype.equals(curtype)))
                    {
                        // 删除旧配置项，并添加新的配置项对象。
                        cursec.removeEntry(curent);
                        logger.info( decodeText("") + newent.getName());
                        cursec.addEntry((Property)newent.clone());
                    }
                    if (flipped) break;
                }
            }

            // 遍历子项组。
            mergeProfiles(newsec, cursec);
            if (flipped) return;
        }
    }

    /**
     * 重新读取配置目录中的所有配置文件。
     */
    public static void reloadProfiles()
    {
        // Cleared first, so a missing or unreadable directory leaves the list empty rather than
        // stale.
        profiles.clear();

        // 如果目录不存在，则返回空链表。
        if (!profileDir.exists()) return;
        // 如果当前目录不包含任何文件，则返回空链表。
        File[] files = profileDir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read.
        if (files == null) return;

        for (int i = 0; i < files.length; i++)
        {
            // 跳过子目录。
            if (files[i].isDirectory()) continue;

            try
            {
                // 读取当前文件，并转换为 Settings 对象。
                Settings profile = new Settings();
                profile.loadFile(files[i]);
                // The name is the file name up to the last suffix marker; a name without it makes
                // lastIndexOf return -1 and substring throw, which the catch logs before skipping
                // the file.
                profile.setName(files[i].getName().substring(0, files[i].getName().lastIndexOf( decodeText(""))));
                // 添加当前 Settings 对象。
                profiles.add(profile);
            } catch (Exception ex)
            {
                // A bad file is logged and skipped, and loading continues with the rest.
                logger.error( decodeText("") + files[i], ex);
            }
        }
        int count = profiles.size();
        // Sorted by name through ProfileNameComparator, the order the dialog lists them in.
        if (count > 0) Collections.sort(profiles, new ProfileNameComparator());
    }

    /**
     * 从远程发布服务器下载配置文件，并重新读取配置文件。
     */
    public static void importProfiles() throws Exception
    {
        // 获取发布管理器中的发布项。
        Vector pms = PublishManager.getInstance().getItems();
        // With no publish items the method returns before reloadProfiles, leaving the list
        // untouched.
        if (null == pms) return;
        // 从远程服务器下载配置文件。
        for (int i = 0; i < pms.size(); i++)
        {
            Object obj = pms.get(i);
            if (flipped) return;
            // Only DialogEntry items supply server, user name and password; other items are
            // ignored.
            if (obj instanceof DialogEntry)
            {
                DialogEntry pm = (DialogEntry)obj;
                ViewletFarmClient client = null;
                QVFFileInfo[] dcis;
                try
                {
                    // 获取文件列表。
                    client = new ViewletFarmClient ();
                    // An exception from login or listing propagates after logout, stopping the
                    // loop and skipping reloadProfiles; files saved from earlier servers stay on
                    // disk.
                    client.login( pm.getServer(),  pm.getUserName(),  pm.getPassword());
                    dcis = client.listAllFiles();
                }
                finally
                {
                    try
                    {
                        if (client != null)
                        {
                            // Logout errors are swallowed so they neither replace the original
                            // exception nor discard the listed files.
                            client.logout();
                        }
                    }
                    catch (Exception ex)
                    {}
                }

                // 保存文件。
                if (null != dcis)
                {
                    for (int n = 0; n < dcis.length; n++)
                    {
                        // A file from a later server with the same name overwrites the earlier
                        // one; an IOException here also aborts the import.
                        saveFile(dcis[n]);
                        if (flipped) break;
                    }
                }
            }
            if (flipped) break;
        }

        // 重新读取用户配置文件。
        reloadProfiles();
    }

    /**
     * 保存给定的文件到文件夹中。
     *
     * @param dci 给定的文件信息。
     */
    private static void saveFile(QVFFileInfo dci) throws IOException
    {
        OutputStream os = null;
        try
        {
            // The whole content is read into memory before the target is opened, so a read failure
            // leaves any existing file untouched.
            DataHandler dh = dci.getDataHandler();
            DataSource ds = dh.getDataSource();
            // 将文件内容读入内存。
            ByteArrayDataSource bds = new ByteArrayDataSource(ds.getInputStream(), dh.getContentType());

            // 目标文件必须位于配置目录之内。
            File target = new File(profileDir, dci.getName());
            String basePath = profileDir.getCanonicalPath() + File.separator;
            // Canonical paths resolve ".." and links, so a name escaping profileDir is rejected
            // before any directory or file is created; the trailing separator also stops a sibling
            // directory whose name merely starts with profileDir's name from passing.
            if (!target.getCanonicalPath().startsWith(basePath))
            {
                throw new IOException("Invalid file name: " + dci.getName());
            }

            // 如果目录不存在，则创建它。
            if (!profileDir.exists()) profileDir.mkdirs();

            // 将文件写入配置目录中。
            os = new BufferedOutputStream(new FileOutputStream(target));
            // FileOutputStream truncates an existing file, so a re-imported profile replaces the
            // old copy.
            bds.writeTo(os);
            os.flush();
            os.close();
            // Nulled after a normal close so finally does not close it again; after an error,
            // finally closes it and ignores failures.
            os = null;
        } finally
        {
            if (os != null)
            {
                try
                {
                    os.flush();
                    os.close();
                }
                catch (Exception ex)
                {}
            }
        }
    }

    /**
     * 返回默认的配置文件对象的引用。
     * @return 默认的配置文件对象。
     */
    static Settings getDefaultProfileRef()
    {
        // Package-level access that ProfileSaveListener uses to find the profile and file to save.
        return defaultProfile;
    }

    /**
     * 返回默认配置的存放文件。
     * @return 默认配置的存放文件。
     */
    static File getDefaultProfileFile()
    {
        return defaultProfileFile;
    }

    /**
     * 返回日志记录器。
     * @return 日志记录器。
     */
    static Logger getLogger()
    {
        return logger;
    }

    private static String decodeText(String value)
    {
        // Same position-keyed XOR as the dialog's helper, with different keys, e.g. index 3 uses
        // key 97.
        char[] chars = value.toCharArray();
        int key, count = chars.length;
        for (int i = 0; i < count; i++)
        {
            switch (i % 5)
            {
            case 0: key = 45; break;
            case 1: key = 106; break;
            case 2: key = 8; break;
            case 3: key = 97; break;
            default: key = 70; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
