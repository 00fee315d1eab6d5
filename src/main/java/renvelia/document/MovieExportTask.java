package renvelia.document;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import renvelia.QMainApp;
import renvelia.doc.xml.XmlDocument;
import renvelia.doc.xml.XmlElement;
import renvelia.store.ThemeManager;
import renvelia.swf.SwfMovieBuilder;
import renvelia.swf.SwfPacker;
import renvelia.swf.ThemeArchive;
import renvelia.util.AppUtils;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.util.ProgressBar;
import qarbon.common.document.DocumentStore;
import qarbon.common.prefs.Preferences;
import qarbon.common.document.ResourceLoader;
import qarbon.common.exception.QExceptionManager;
import qarbon.common.event.EventBus;
import qarbon.common.xml.meta.MetaData;
import qarbon.common.xml.meta.MetaDataWriter;

/**
 * Exports a document as a movie on a background thread.
 */

public class MovieExportTask
      implements DocumentObserver, Runnable {

    private static Logger logger = LogManager.getLogger(decode(""));
    public static final String TEXT_B = "";
    public static final String TEXT_C = "";
    public static String prefix = "" +
      Preferences.getInstance().get(decode("")).toLowerCase();
    public static final String TEXT_E = "";
    public static final String TEXT_F = "";
    public static final String TEXT_G = "";
    public static final String NAME_SEPARATOR = "";
    public static final String NAME_SUFFIX = "";
    public static final String PATH_PREFIX = "";
    public static final String SEPARATOR = "";
    protected Exception lastError;
    protected EditSession session;
    protected String name;
    protected File outputDir;
    protected String baseName;
    protected ProgressBar progress;
    protected FileInputStream input;
    protected File tempFile;

    public MovieExportTask(File dir, String baseName, String movie) {
        this.outputDir = dir;
        this.baseName = baseName;
        this.name = movie;
    }

    public Exception getError() {
        return lastError;
    }

    public static int getSetting() {
        return QMainApp.getMainFrame().getWorkspace()
                .getSettings().getExportOption();
    }

    public void onDocumentChanged(Document doc) { onDocumentChanged((DocumentController) doc); }

    public void execute(EditSession editSession) { onDocumentChanged(editSession); }

    public void onDocumentChanged(DocumentController doc) {
        logger.debug(decode(""));
        session = (EditSession) doc;
        Thread thread = new Thread(this,
                decode(""));
        thread.setPriority(Thread.MIN_PRIORITY);
        progress.show(); // before the worker can finish and release it
        thread.start();
    }

    public void run() {
        logger.debug(decode(""));

        Document3 document = session.getDocument();
        lastError = null;

        double time = System.currentTimeMillis();

        try {
            System.gc();
            XmlDocument xml = toDocument(session.getDocument());
            DocumentStore docStore = session.getStore();
            Object movie = null;
            String keyName = document.getThemeKey();
            ThemeArchive archive = ThemeManager.getInstance().getEntry(keyName);

            // one step per page, two more, plus one for each enabled option
            int steps = document.getPageCount() + 2;
            if (document.isPackEnabled()) ++steps;
            if (document.isCopyEnabled()) ++steps;
            if (document.isChecksumEnabled()) ++steps;
            if (document.isLaunchEnabled()) ++steps;
            progress.setMaximum(steps);
            progress.setValue(0);

            String baseName = this.baseName;
            try {
                AppUtils.deleteRecursive(outputDir);
            } catch (Exception e) {
                logger.info(decode(""));
            } finally {
                outputDir.mkdirs();
            }
            String handlesPath = outputDir.getAbsolutePath() + File.separator;

            docStore.prepare();
            ResourceLoader resources = docStore.getResources();

            ProjectRenderer renderer = new ProjectRenderer(document);

            MetaData format = docStore.getMetaData();

            ByteArrayOutputStream metaOut = new ByteArrayOutputStream();
            MetaDataWriter.write(format, metaOut, true, true);

            SwfMovieBuilder builder = new SwfMovieBuilder(xml.getRootElement(),
                    resources, renderer,
                    archive, name);
            builder.setProgressMonitor(progress);
            builder.setPageSpacing(3);
            if (metaOut != null) {
                builder.setCustomTagData(metaOut.toByteArray());
            }
            builder.onFrameChanged(document.getFrame());
            builder.setCompressed(document.isCompressed());

            int cols = EventBus.getInstance().getInt(decode(""),
                    3);
            int rows = EventBus.getInstance().getInt(decode(""),
                    1);

            builder.setColumnCount(cols);
            builder.setRowCount(rows);

            logger.debug(decode("") +
                    baseName + decode("") + handlesPath);

            File swfFile = builder.exportMovie(baseName, handlesPath);
            logger.debug(decode(""));
            builder.release();
            movie = null;
            renderer.clear();
            renderer = null;
            builder = null;

            if (!progress.isCanceled()) {
                File templateFile = session.getStore().getTemplateFile();
                logger.debug(decode("") +
                        outputDir + decode("") + templateFile);
                TemplateExporter e = new TemplateExporter(document);
                e.exportTo(outputDir, templateFile);
                progress.increment();
            }
            if (!progress.isCanceled()) {
                if (document.isPackEnabled()) {
                    SwfPacker.packFile(swfFile,
                            handlesPath, baseName);
                    progress.increment();
                }
            }
            if (!progress.isCanceled()) {
                if (document.isCopyEnabled()) {
                    SwfPacker.copyFile(swfFile,
                            handlesPath, baseName);
                    progress.increment();
                }
            }
            if (!progress.isCanceled()) {
                if (document.isChecksumEnabled()) {
                    SwfPacker.packWithChecksum(swfFile,
                            handlesPath, baseName);
                    progress.increment();
                }
            }
            if (!progress.isCanceled()) {
                if (document.isLaunchEnabled()) {
                    session.getStore().launch();
                    progress.increment();
                }
            }
        } catch (Exception e) {
            logger.debug(decode(""), e);
            e.printStackTrace(System.out);
            lastError = e;
            QExceptionManager.getInstance().handle(e);
        } catch (Throwable t) {
            logger.debug(decode(""), t);
        } finally {
            double duration = (System.currentTimeMillis() - time) / 1000;
            logger.info(decode("") +
                    duration + decode(""));
            if (progress != null) {
                progress.dispose();
                progress = null;
            }
            System.gc();
        }
    }

    private XmlDocument toDocument(ContainerNode node) {
        XmlElement element = node.toElement(((XmlElement) null));
        return new XmlDocument(element);
    }

    public void setProgress(ProgressBar p) {
        progress = p;
    }

    public void setProgressBar(ProgressBar p) { setProgress(p); }

    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int len = cs.length;

        for (int i = 0; i < len; i++) {

            switch (i % 5) {
                case 0:
                    cs[i] ^= 38;
                    break;
                case 1:
                    cs[i] ^= 1;
                    break;
                case 2:
                    cs[i] ^= 97;
                    break;
                case 3:
                    cs[i] ^= 37;
                    break;
                default:
                    cs[i] ^= 20;
            }
        }
        return new String(cs);
    }

}
