/*
 * Runs the base Exporter's export, then adds two files to the destination directory: a resource
 * copied via the Crypto singleton, and an XML descriptor. The descriptor comes from four detached
 * element trees that export builds and then attaches to one root, in the order descriptor body,
 * platform, file list. The builders read version, build label, locale, project, signing state and
 * entry name from the inherited source document, and also read the shared Preferences and
 * ThemeManager singletons. Every element name, attribute name and fixed text passes through
 * decodeString, which also initializes the Namespace constants when the class loads.
 */
package renvelia.descriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;

import renvelia.command.BaseCommand;
import renvelia.document.Document3;
import renvelia.document.MovieExportTask;
import renvelia.document.ScreenshotProject;
import renvelia.doc.xml.XmlDocument;
import renvelia.doc.xml.XmlElement;
import renvelia.store.ThemeManager;
import renvelia.swf.ThemeArchive;

import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;

import qarbon.common.resources.Crypto;
import qarbon.common.io.FileUtils;
import qarbon.common.prefs.Preferences;

/**
 * Exporter that additionally writes an XML descriptor built from the document's data.
 */
public class ManifestWriter extends Exporter {

    public static final String XML_LANG_NS_PREFIX = "";
    public static final String XML_VERSION = "";
    private static final String ROOT_TAG = "";
    private static final String ENTRY_TAG = "";
    private static final String VALUE_TAG = "";
    private static final String NAME_ATTR = "";
    private static final String TYPE_ATTR = "";
    /**
     * Built in static initialization through the static decodeString helper. Attributes placed in
     * this namespace appear on the root element, on the branch element and on the file list's file
     * element.
     */
    private static final Namespace xsiNamespace = Namespace.getNamespace(decodeString(""),
                                                                        decodeString(""));
    private static final Namespace xmlnsNamespace = Namespace.getNamespace(decodeString(""),
                                                                          decodeString(""));
    /**
     * The one-argument getNamespace gives a namespace with no prefix; setRootNamespaces puts each
     * of the four top-level trees in it, and their plain children are created in it explicitly.
     */
    private static final Namespace defaultNamespace = Namespace.getNamespace(decodeString(""));
    /**
     * Qualifies the attribute set on most value-carrying leaves of the descriptor body; nothing
     * declares it in advance, so JDOM declares it where it is used.
     */
    private static final Namespace schemaNamespace = Namespace.getNamespace(decodeString(""),
                                                                           decodeString(""));
    private static final String XML_ENCODING = "";
    private static final String DOCTYPE_NAME = "";
    /**
     * Unprefixed namespace for the branch subtree, applied through setFileNamespace and passed to
     * each child the descriptor body creates.
     */
    private static final Namespace fileNamespace = Namespace.getNamespace(decodeString(""));

    /**
     * The builders below read document data only through the inherited source field.
     */
    public ManifestWriter(Document3 fxp) {
        super(fxp);
    }

    /**
     * Joins decoded pieces into five lines. A newline follows the 16th, 21st, 38th and 63rd
     * pieces, and the last line has no trailing newline.
     */
    public String getHeader() {
        // debug is read once, so the toggle at the end uses the value seen when the call began.
        int debugFlag = debug;
        StringBuffer buffer = new StringBuffer();
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append("\n");
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append("\n");
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append("\n");
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append("\n");
        buffer.append(decodeString(""));
        String manifestString = buffer.toString();
        // With debug nonzero, every call flips the shared BaseCommand.toggleFlag, so two calls in
        // a row leave it as it was.
        if (debugFlag != 0) {
            BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
        }
        return manifestString;
    }

    /**
     * Four decoded pieces with no separators or newlines between them.
     */
    public String getFooter() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        buffer.append(decodeString(""));
        return buffer.toString();
    }

    /**
     * Decoded again on every call; no value is cached.
     */
    public String getSuffix() {
        return decodeString("");
    }

    public void export(File destDir,
                       File zipFile, String rootEntryName) throws Exception {

        // The base export runs first. If it throws, neither the copied resource nor the descriptor
        // is written.
        super.export(destDir, zipFile, rootEntryName);

        File flaFile = new File(destDir, decodeString(""));
        // The source file is resolved through the Crypto singleton and copied under a fixed name
        // in destDir.
        FileUtils.copyFile(Crypto.getInstance().resolve(decodeString("")), flaFile);

        // Each builder returns a tree with no parent and reads no state shared with the others, so
        // the build order has no effect. The addContent order below sets the order in the output.
        XmlElement xmlRoot = buildRootElement();
        XmlElement xmlPlat = buildPlatformElement();
        XmlElement xmlDesc = buildDescriptorBody();
        XmlElement xmlList = buildFileList();

        xmlRoot.addContent(xmlDesc);
        xmlRoot.addContent(xmlPlat);
        xmlRoot.addContent(xmlList);

        // The name is fixed, and FileOutputStream truncates an existing file, so a second export
        // to the same directory replaces the descriptor.
        File manifestFile = new File(destDir, decodeString(""));

        // Starts as null so the finally block closes the stream only if its constructor succeeded.
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(manifestFile);

            XmlDocument xmlDoc = new XmlDocument(xmlRoot);
            // Pretty format with a decoded indent and encoding. The outputter uses that encoding
            // both for the XML declaration and for converting characters to bytes.
            XMLOutputter xout = new XMLOutputter(org.jdom.output.Format.getPrettyFormat().setIndent(decodeString("")).setEncoding(decodeString("")));
            xout.output(xmlDoc, fout);

        } finally {
            // Closing in finally releases the file handle even when output throws partway through.
            if (fout != null) {
                fout.close();
            }
        }
    }

    /**
     * Used on all four top-level trees. It moves the element into the unprefixed default namespace
     * and declares the xsi and xmlns namespaces on it, so qualified attributes below can use those
     * prefixes.
     */
    private void setRootNamespaces(XmlElement elem) {
        elem.setNamespace(defaultNamespace);
        elem.addNamespaceDeclaration(xsiNamespace);
        elem.addNamespaceDeclaration(xmlnsNamespace);
    }

    /**
     * The root carries the source version as an attribute, a second attribute with an empty value,
     * and an attribute qualified by xsi.
     */
    private XmlElement buildRootElement() {

        XmlElement execution = new XmlElement(decodeString(""));
        execution.setAttribute(decodeString(""), this.source.getVersion());
        execution.setAttribute(decodeString(""), "");

        // Namespaces are set after the two plain attributes; unqualified attributes stay outside
        // any namespace whatever the element's namespace.
        setRootNamespaces(execution);
        execution.setAttribute(decodeString(""),
                decodeString(""),
                xsiNamespace);
        return execution;
    }

    /**
     * Builds the nesting execution > platform > (name, version > build). Several attributes and
     * the build text are the version string followed by a decoded suffix.
     */
    private XmlElement buildPlatformElement() {

        // Read once and reused. If getVersion returned "4", each suffixed attribute would be "4"
        // followed by its decoded suffix, and the name element's text would be exactly "4".
        String prodCode = this.source.getVersion();

        XmlElement execution = new XmlElement(decodeString(""));
        setRootNamespaces(execution);
        execution.setAttribute(decodeString(""), prodCode + decodeString(""));

        XmlElement platform = new XmlElement(decodeString(""), defaultNamespace);
        platform.setAttribute(decodeString(""), prodCode + decodeString(""));

        XmlElement plaform_name = new XmlElement(decodeString(""), defaultNamespace);
        plaform_name.setText(prodCode);

        XmlElement plaform_version = new XmlElement(decodeString(""), defaultNamespace);
        plaform_version.setAttribute(decodeString(""), prodCode + decodeString(""));
        plaform_version.setAttribute(decodeString(""), decodeString(""));
        plaform_version.setAttribute(decodeString(""), prodCode + decodeString(""));

        XmlElement platform_version_build = new XmlElement(decodeString(""), defaultNamespace);
        platform_version_build.setText(prodCode + decodeString(""));

        // The name goes in before the version, which fixes their output order. The build child is
        // attached to the version before the version joins the platform.
        platform.addContent(plaform_name);
        plaform_version.addContent(platform_version_build);
        platform.addContent(plaform_version);
        execution.addContent(platform);

        return execution;
    }

    /**
     * Moves the element into fileNamespace and declares xsi on it. Each section head in the
     * descriptor body gets this call, so each repeats the xsi declaration.
     */
    private void setFileNamespace(XmlElement elem) {
        elem.setNamespace(fileNamespace);
        elem.addNamespaceDeclaration(xsiNamespace);
    }

    /**
     * Assembles the descriptor body: two fixed leaves, then a branch element with six sections in
     * a fixed order. Some subtrees are cloned so the same content can appear in more than one
     * section.
     */
    private XmlElement buildDescriptorBody() {
        XmlElement bass = new XmlElement(decodeString(""));
        setRootNamespaces(bass);

        XmlElement bass_expansionFileName = new XmlElement(decodeString(""), defaultNamespace);
        bass_expansionFileName.setText(decodeString(""));
        XmlElement bass_expansionFileSize = new XmlElement(decodeString(""), defaultNamespace);
        bass_expansionFileSize.setText(decodeString(""));
        bass.addContent(bass_expansionFileName);
        bass.addContent(bass_expansionFileSize);

        // branch gets an xsi-qualified attribute, so it needs the xsi declaration added by
        // setFileNamespace.
        XmlElement branch = new XmlElement(decodeString(""));
        setFileNamespace(branch);
        branch.setAttribute(decodeString(""),
                decodeString(""), xsiNamespace);

        XmlElement branch_displayName = new XmlElement(decodeString(""), fileNamespace);
        setFileNamespace(branch_displayName);

        XmlElement branch_versionNumber = new XmlElement(decodeString(""), fileNamespace);
        XmlElement branch_versionNumberString = new XmlElement(decodeString(""), fileNamespace);
        XmlElement branch_catalyst = new XmlElement(decodeString(""), fileNamespace);
        XmlElement branch_catalystFullName = new XmlElement(decodeString(""), fileNamespace);
        XmlElement branch_catalystVersionString = new XmlElement(decodeString(""), fileNamespace);
        XmlElement branchBuildId = new XmlElement(decodeString(""), fileNamespace);
        XmlElement branch_catalystVersion = new XmlElement(decodeString(""), fileNamespace);
        // The version text appears twice, under the version-number element and under the catalyst
        // version number.
        String prodcode = this.source.getVersion();
        branch_versionNumberString.setText(prodcode);
        branch_versionNumberString.setAttribute(decodeString(""), decodeString(""), schemaNamespace);
        branch_versionNumber.addContent(branch_versionNumberString);
        branch_displayName.addContent(branch_versionNumber);

        // catalystName is the display name, a space, then one preference value. Display name "A"
        // and value "B" give "A B"; a null value would be appended as the text "null".
        Preferences prefs = Preferences.getInstance();
        String catalystName = prefs.getDisplayName() + " " + prefs.getValue(decodeString(""));
        branch_catalystFullName.setText(catalystName);

        XmlElement branch_catalystVersionNumber = new XmlElement(decodeString(""), fileNamespace);
        branch_catalystVersionNumber.setAttribute(decodeString(""), decodeString(""), schemaNamespace);
        branch_catalystVersionNumber.setText(prodcode);
        branch_catalystVersionString.addContent(branch_catalystVersionNumber);
        branch_catalyst.addContent(branch_catalystFullName);
        branch_catalyst.addContent(branch_catalystVersionString);
        branch_displayName.addContent(branch_catalyst);

        // Build label from the source document. The same label ends the combined string at 285, so
        // the two always match.
        XmlElement buildId = new XmlElement(decodeString(""), fileNamespace);
        buildId.setText(this.source.getBuildLabel());
        buildId.setAttribute(decodeString(""), decodeString(""), schemaNamespace);

        branchBuildId.addContent(buildId);
        branch_displayName.addContent(branchBuildId);

        XmlElement branchString = new XmlElement(decodeString(""), fileNamespace);
        branchString.setAttribute(decodeString(""), decodeString(""), schemaNamespace);
        // Combined string: catalystName, a decoded separator, then the build label.
        branchString.setText(catalystName + decodeString("") + this.source.getBuildLabel());

        branch_catalystVersion.addContent(branchString);
        branch_displayName.addContent(branch_catalystVersion);

        // Host compatibility holds a single host with empty text, followed by a group of two
        // entries with fixed decoded values.
        XmlElement branch_hostCompatibility = new XmlElement(decodeString(""), fileNamespace);
        setFileNamespace(branch_hostCompatibility);
        XmlElement branch_nameOfHosts = new XmlElement(decodeString(""), fileNamespace);
        XmlElement branch_host = new XmlElement(decodeString(""), fileNamespace);
        XmlElement branch_hostGroup = new XmlElement(decodeString(""), fileNamespace);
        XmlElement branch_hostFirstEntry = new XmlElement(decodeString(""), fileNamespace);
        XmlElement branch_hostSecondEntry = new XmlElement(decodeString(""), fileNamespace);
        branch_host.setText("");
        branch_host.setAttribute(decodeString(""), decodeString(""), schemaNamespace);
        branch_nameOfHosts.addContent(branch_host);
        branch_hostCompatibility.addContent(branch_nameOfHosts);

        XmlElement branch_hostFirstValue = new XmlElement(decodeString(""), fileNamespace);
        branch_hostFirstValue.setText(decodeString(""));
        branch_hostFirstValue.setAttribute(decodeString(""), decodeString(""), schemaNamespace);
        branch_hostFirstEntry.addContent(branch_hostFirstValue);
        branch_hostGroup.addContent(branch_hostFirstEntry);

        XmlElement branch_hostSecondValue = new XmlElement(decodeString(""), fileNamespace);
        branch_hostSecondValue.setText(decodeString(""));
        branch_hostSecondValue.setAttribute(decodeString(""), decodeString(""), schemaNamespace);
        branch_hostSecondEntry.addContent(branch_hostSecondValue);
        branch_hostGroup.addContent(branch_hostSecondEntry);
        branch_hostCompatibility.addContent(branch_hostGroup);

        XmlElement branch_sdos = new XmlElement(decodeString(""), fileNamespace);
        setFileNamespace(branch_sdos);
        XmlElement branch_nameOfsdos = new XmlElement(decodeString(""), fileNamespace);
        XmlElement branch_sdo = new XmlElement(decodeString(""), fileNamespace);
        branch_nameOfsdos.setText(decodeString(""));
        // A null locale gives empty text, not a NullPointerException. Otherwise Locale.toString is
        // used, e.g. "en_US".
        Locale localeValue = this.source.getLocale();
        branch_sdo.setText(localeValue == null ? "" : localeValue.toString());
        branch_sdos.addContent(branch_nameOfsdos);
        branch_sdos.addContent(branch_sdo);

        // The kind text is decoded and the value element is left empty.
        XmlElement branch_sourceLocalizations = new XmlElement(decodeString(""), fileNamespace);
        setFileNamespace(branch_sourceLocalizations);
        XmlElement branch_localeKind = new XmlElement(decodeString(""), fileNamespace);
        XmlElement branch_localeValue = new XmlElement(decodeString(""), fileNamespace);
        branch_localeKind.setText(decodeString(""));
        branch_localeValue.setText("");
        branch_sourceLocalizations.addContent(branch_localeKind);
        branch_sourceLocalizations.addContent(branch_localeValue);

        // The request element holds two permission entries. Each wraps a schema-qualified value
        // with fixed decoded text.
        XmlElement branch_requestedPermissions = new XmlElement(decodeString(""), fileNamespace);
        setFileNamespace(branch_requestedPermissions);
        XmlElement branch_requestedPermissions_request = new XmlElement(decodeString(""), fileNamespace);
        XmlElement branch_firstPermission = new XmlElement(decodeString(""), fileNamespace);
        XmlElement branch_secondPermission = new XmlElement(decodeString(""), fileNamespace);
        XmlElement branch_firstPermissionValue = new XmlElement(decodeString(""), fileNamespace);
        XmlElement branch_secondPermissionValue = new XmlElement(decodeString(""), fileNamespace);
        branch_firstPermissionValue.setAttribute(decodeString(""), decodeString(""), schemaNamespace);
        branch_secondPermissionValue.setAttribute(decodeString(""), decodeString(""), schemaNamespace);
        branch_firstPermissionValue.setText(decodeString(""));
        branch_secondPermissionValue.setText(decodeString(""));
        branch_firstPermission.addContent(branch_firstPermissionValue);
        branch_secondPermission.addContent(branch_secondPermissionValue);
        branch_requestedPermissions_request.addContent(branch_firstPermission);
        branch_requestedPermissions_request.addContent(branch_secondPermission);
        branch_requestedPermissions.addContent(branch_requestedPermissions_request);

        // Clones are needed because a JDOM element can have only one parent. The originals already
        // sit under the request element, and adding them again would throw IllegalAddException.
        // Element.clone is a deep copy.
        XmlElement branch_requestedPermissions_repeat = new XmlElement(decodeString(""), fileNamespace);
        XmlElement branch_firstPermissionCopy = (XmlElement) branch_firstPermission.clone();
        XmlElement branch_secondPermissionCopy = (XmlElement) branch_secondPermission.clone();
        branch_requestedPermissions_repeat.addContent(branch_firstPermissionCopy);
        branch_requestedPermissions_repeat.addContent(branch_secondPermissionCopy);
        branch_requestedPermissions.addContent(branch_requestedPermissions_repeat);

        XmlElement branch_requestedFeatureBuiltSense = new XmlElement(decodeString(""), fileNamespace);
        setFileNamespace(branch_requestedFeatureBuiltSense);
        XmlElement branch_requestedFeatureBuiltSense_sense = new XmlElement(decodeString(""), fileNamespace);
        // This is a third copy of the first permission, taken from the same original that is still
        // attached under the request element.
        XmlElement branch_featurePermission = (XmlElement) branch_firstPermission.clone();
        XmlElement branch_requestedFeatureBuiltSense_copy = new XmlElement(decodeString(""), fileNamespace);
        XmlElement branch_requestedFeatureBuiltSense_copies = new XmlElement(decodeString(""), fileNamespace);
        branch_requestedFeatureBuiltSense_copies.setAttribute(decodeString(""), decodeString(""), schemaNamespace);
        branch_requestedFeatureBuiltSense_copies.setText(decodeString(""));
        branch_requestedFeatureBuiltSense_copy.addContent(branch_requestedFeatureBuiltSense_copies);
        branch_requestedFeatureBuiltSense_sense.addContent(branch_featurePermission);
        branch_requestedFeatureBuiltSense_sense.addContent(branch_requestedFeatureBuiltSense_copy);

        // The catalyst-version and build-id subtrees are already children of the display-name
        // section, so they are copied for this section.
        XmlElement branch_catalystVersionCopy = (XmlElement) branch_catalystVersion.clone();
        XmlElement branchBuildIdCopy = (XmlElement) branchBuildId.clone();

        branch_requestedFeatureBuiltSense.addContent(branch_requestedFeatureBuiltSense_sense);
        branch_requestedFeatureBuiltSense.addContent(branch_catalystVersionCopy);
        branch_requestedFeatureBuiltSense.addContent(branchBuildIdCopy);

        // The six sections appear in the output in this append order.
        branch.addContent(branch_displayName);
        branch.addContent(branch_hostCompatibility);
        branch.addContent(branch_sdos);
        branch.addContent(branch_sourceLocalizations);
        branch.addContent(branch_requestedPermissions);
        branch.addContent(branch_requestedFeatureBuiltSense);

        bass.addContent(branch);
        return bass;
    }

    /**
     * Lists files under a single file element. Fixed entries come first, then matching entries
     * from the theme archive cached for the source's entry name.
     */
    private XmlElement buildFileList() {
        XmlElement execution = new XmlElement(decodeString(""));
        setRootNamespaces(execution);

        XmlElement file = new XmlElement(decodeString(""), defaultNamespace);
        file.setAttribute(decodeString(""), this.source.getVersion() + decodeString(""));
        file.setAttribute(decodeString(""), decodeString(""));
        execution.addContent(file);


        // Despite its name, this holds the project directory name. With no project it stays empty,
        // so the paths built below start directly with their next piece.
        String locale = "";
        if (this.source.getProject() != null) {
            locale = this.source.getProject().getDirName();
        }
        // The path is directory name + MovieExportTask.PATH_PREFIX + two decoded pieces.
        String orgName = locale + MovieExportTask.PATH_PREFIX + decodeString("") + decodeString("");
        String graphicsAuxName;

        // Signed documents list a separate auxiliary path first and point the attribute at it.
        // Unsigned ones point the attribute at orgName and add no extra entry.
        if (this.source.isSigned()) {
            graphicsAuxName = locale + decodeString("") + decodeString("");
            addFileElement(graphicsAuxName, file);
        } else {
            graphicsAuxName = orgName;
        }

        file.setAttribute(decodeString(""), graphicsAuxName);

        // Qualified by the xmlns namespace that setRootNamespaces declared on the parent.
        file.setAttribute(decodeString(""), decodeString(""), xmlnsNamespace);

        // Three more fixed entries follow, so a signed document has four fixed entries and an
        // unsigned one has three.
        addFileElement(orgName, file);
        addFileElement(locale + decodeString(""), file);
        addFileElement(decodeString(""), file);

        // Without a cached archive for this entry name, only the fixed entries are returned.
        ThemeManager cache = ThemeManager.getInstance();
        ThemeArchive arch = cache.getEntry(this.source.getEntryName());
        if (arch == null) {
            return execution;
        }
        Enumeration e = arch.getArchive().entries();

        // Entries come out in the archive's enumeration order. Each non-directory entry whose name
        // starts with the decoded prefix is added by its full name.
        while (e.hasMoreElements()) {
            ZipEntry ze = (ZipEntry) e.nextElement();
            String name = ze.getName();
            if (name.startsWith(decodeString("")) && !ze.isDirectory()) {
                addFileElement(ze.getName(), file);
            }
            // While debug is nonzero, the loop stops after the first entry it examines, whether or
            // not that entry matched.
            if (debug != 0) {
                break;
            }
        }

        return execution;
    }

    /**
     * Appends one child whose path attribute is set. Nothing is de-duplicated, so a path passed
     * twice is listed twice.
     */
    private void addFileElement(String path, XmlElement elem) {
        XmlElement x = new XmlElement(decodeString(""), defaultNamespace);
        x.setAttribute(decodeString(""), path);
        elem.addContent(x);
    }

    // Decodes an obfuscated literal by XOR-ing each char with a repeating five-value key.
    private static String decodeString(String encoded) {
        // Works on a copy of the characters, so the argument string is left unchanged.
        char[] tmp = encoded.toCharArray();
        int len = tmp.length;
        for (int i = 0; i < len; i++) {
            int index = i;
            char c = tmp[index];
            int key;
            // The key depends only on the position modulo 5. Index 7 gives 7 % 5 = 2 and key 31;
            // index 10 starts the cycle again at key 19.
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 27;
                    break;
            }
            // Every key is below 64, so only the low six bits of a character can change. XOR
            // undoes itself, so applying the method twice returns the input.
            tmp[index] = (char) (c ^ key);
        }
        return new String(tmp);
    }
}
