/*
 * Compiles a PDP project file into a viewlet: a SWF movie plus a page generated from a template,
 * both written to one output directory. `compile` checks the input and output paths and sets JVM
 * system properties, the crypto key and the image and theme caches. It then reads and loads the
 * document through a project registry, renders it with `SwfMovieBuilder` and exports the page with
 * `TemplateExporter`. `validate` runs the same read-and-load path but only reports whether the
 * loaded document has errors. An optional static listener receives progress reports, and `main`
 * runs `compile` from the command line.
 */
package renvelia.swf;

import java.io.File;
import java.util.Hashtable;

import renvelia.document.Document3;
import renvelia.document.DocumentConstants;
import renvelia.document.EditSession;
import renvelia.document.ProjectFactory;
import renvelia.document.ProjectRenderer;
import renvelia.document.TemplateExporter;
import renvelia.doc.xml.XmlDocument;
import renvelia.doc.xml.XmlElement;
import renvelia.store.ThemeManager;
import renvelia.util.ImageScaler;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.resources.Crypto;
import qarbon.common.resource.DocumentReader;
import qarbon.common.document.DocumentStore;
import qarbon.common.prefs.Preferences;
import qarbon.common.document.ResourceLoader;
import qarbon.common.document.ResourceRegistry;

/**
 * 基于PDP输出单文件viewlet SWF资源的编译器。
 */
public class ViewletCompiler {
	
	private static Preferences settings = new Preferences(decodeString(""), decodeString(""), decodeString(""), decodeString(""), 1, false, ""); // $NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$
	private static Logger logger = LogManager.getLogger(decodeString("")); // $NON-NLS-1$
	private static String emptyText = ""; // $NON-NLS-1$
	/**
	 * Shared by every call in the JVM and also passed into `SwfMovieBuilder`; set it with
	 * `setListener` before `compile`, since a null value just suppresses progress reports.
	 */
	private static ViewletSession listener;
	
	public static void setListener(ViewletSession addListener) {
		listener = addListener;
	}
	
	/**
	 * A missing file is logged and thrown. Any exception while reading or loading is printed, and
	 * the method then returns true, because `ret` is only changed by the status check.
	 */
	static public boolean validate(String docPath, String locale)
			throws Exception{
		
		File target = new File(docPath);
		if(!target.exists()){
			logger.warn(decodeString("") + docPath); // $NON-NLS-1$
			throw new Exception(decodeString("") + docPath); // $NON-NLS-1$
		}
		
		Crypto crypto = Crypto.getInstance();
		// The key is set before `DocumentReader.read`, so the reader runs with it in place, just
		// as it does in `compile`.
		crypto.setKey(decodeString(""));
		qarbon.common.exception.QExceptionManager qem = qarbon.common.exception.QExceptionManager.getInstance();
		boolean ret = true;
		
		try{
			ResourceRegistry rr = ProjectFactory.getInstance();
			DocumentStore ds = DocumentReader.read( target, rr );
			EditSession es = null;
			Document3 document = null;
			if( ds == null )
				throw new Exception(decodeString(""));
		
			rr.register( ds );
			es = (EditSession)ds.getContent();
			es.load();
			document = es.getDocument();
			
			ret = !document.getStatus().hasErrors();
			
			qem = null;
			document = null;
			es = null;
			ds = null;
			rr = null;
		}catch( Exception e ){
			e.printStackTrace(System.out);
		}
		return ret;
	}

	/**
	 * 把PDP文档编译成SWF
	 * @param pdpFile 待编译的PDP文件的路径
	 * @param outputDir SWF文件的保存位置
	 * @param cachePath 缓存图片的保存位置
	 * @param customMap 自定义参数（标题与页脚），可为null
	 * @return 编译的时间（单位：秒）
	 */
	static public double compile(String pdpFile, String outputDir, String cachePath, Hashtable customMap) 
			throws Exception {
		
		if(listener != null) listener.report(decodeString(""));// $NON-NLS-1$
		
		String customTitle = "";// $NON-NLS-1$
		// Both values come from `customMap`; a missing map or key leaves them empty, and a
		// non-String value would fail the cast.
		if (customMap != null && customMap.containsKey(decodeString(""))) // $NON-NLS-1$
			customTitle = (String) customMap.get(decodeString("")); // $NON-NLS-1$
		
		String customFooter = "";// $NON-NLS-1$
		if (customMap != null && customMap.containsKey(decodeString(""))) // $NON-NLS-1$
			customFooter = (String) customMap.get(decodeString("")); // $NON-NLS-1$
		
		double ret = 0;
		logger.debug(decodeString("")); // $NON-NLS-1$
		logger.debug(decodeString("") + cachePath); // $NON-NLS-1$
		logger.debug(decodeString("") + customTitle); // $NON-NLS-1$
		logger.debug(decodeString("") + customFooter); // $NON-NLS-1$
		
		// The start time is taken before path checks and setup, so the returned duration includes
		// them.
		long startTime = System.currentTimeMillis();
		
		// 检查输入文件与SWF输出目录
		File pdpFD = new File(pdpFile);
		if(!pdpFD.exists()){
			throw new Exception(decodeString("") + pdpFile); // $NON-NLS-1$
		}
		
		File outputDirFD = new File(outputDir);
		if(!outputDirFD.exists()){
			// Parent directories are created as well; the result of `mkdirs` is not checked here.
			outputDirFD.mkdirs();
		}
		
		// This base name is used both for the exported movie and for the generated page file.
		String target = pdpFD.getName();
		target = target.substring(0,  target.lastIndexOf(""));// $NON-NLS-1$
		//  设置编译参数
		System.setProperty(decodeString(""), cachePath);
		System.setProperty(decodeString(""), decodeString("")); // $NON-NLS-1$
		System.setProperty(decodeString(""), decodeString("")); // $NON-NLS-1$
		
		Crypto crypto = Crypto.getInstance();
		crypto.setKey(decodeString(""));
		ImageScaler.getInstance().setOutputPrefix(decodeString("") + cachePath);
		ThemeManager.getInstance().setCacheDirectory(new File(cachePath));
		qarbon.common.exception.QExceptionManager qem = qarbon.common.exception.QExceptionManager.getInstance();
		ResourceRegistry rr = null;
		DocumentStore ds = null;
		
		// A read failure is only printed. `ds` then stays null and the else branch below throws
		// instead.
		try{
			// 创建
			rr = ProjectFactory.getInstance();
			ds = DocumentReader.read( pdpFD, rr, null );
		}catch( Exception e ){
			e.printStackTrace(System.out);
		}
		
		EditSession es = null;
		Document3 document = null;
		XmlElement xmlElement = null;
		XmlDocument xmlDoc = null;
		ResourceLoader loader = null;
		TemplateExporter exporter = null;
		ProjectRenderer rendererDocument = null;
		boolean isFlashviewerNeeded = false;
		// 文档读取成功，执行转化
		if( ds != null ){
			if(listener != null) listener.report(decodeString(""));// $NON-NLS-1$
			rr.register( ds );
			es = (EditSession)ds.getContent();
			es.load();
			document = es.getDocument();
			// A document with load errors produces no output, and the method returns 0 rather than
			// a duration.
			if(document.getStatus().hasErrors()){
				return 0;
			}
			
			loader = es.getResources().getLoader();
			
			logger.debug(decodeString("") + document.getTitle()); // $NON-NLS-1$
			
			xmlElement = document.toElement( xmlElement );
			xmlDoc = new XmlDocument( xmlElement );
			// viewlet document render definition
			rendererDocument = new ProjectRenderer(document);
			
			// has title and footer or not
			isFlashviewerNeeded = (customTitle != null && customTitle.length() > 0 && customFooter != null && customFooter.length() > 0) ? true : false;
			// pdp文档执行编译，在输出目录生成.swf动画
			ThemeArchive themeArchive = ThemeManager.getInstance().getPrimaryEntry();	
			SwfMovieBuilder builder = new SwfMovieBuilder(xmlDoc.getRootElement(), loader, rendererDocument, themeArchive, listener);
			
			builder.setPageSpacing(3);
			builder.exportMovie(target, outputDirFD.getAbsolutePath());
			
			if(listener != null) listener.report(decodeString(""));// $NON-NLS-1$
			// The builder and renderer are released once the movie is written, before the page
			// export, which needs only `document`.
			builder.release();
			rendererDocument.dispose();
			if(listener != null) listener.report(decodeString(""));// $NON-NLS-1$
			// generate viewlet page
			File droplet = new File(outputDirFD, target + DocumentConstants.SWF_SUFFIX + decodeString("") + decodeString(""));// $NON-NLS-1$ $NON-NLS-2$
			exporter = new TemplateExporter(document);
			exporter.exportTo(outputDirFD, droplet);
			
			// Elapsed milliseconds are divided by 1000.0 to give seconds with a fraction, e.g.
			// 2500 ms gives 2.5.
			ret = (System.currentTimeMillis() - startTime) / 1000.0;
			
			droplet = null;
			exporter = null;
			rendererDocument = null;
			xmlElement = null;
			xmlDoc = null;
			builder = null;
			// 释放工作占用空间
		}else{
			throw new Exception(decodeString(""));// $NON-NLS-1$
		}
		
		return ret;
		
	}

	public static void main(String args[]) throws Exception {
		
		// Three arguments are required: PDP path, output directory and cache directory. With
		// fewer, usage is printed and nothing is compiled.
		if(args.length < 3){
			System.out.println(decodeString("")); // $NON-NLS-1$
			System.out.println(decodeString("")); // $NON-NLS-1$
			return;
		}
		
		String pdppath = args[0];
		String output = args[1];
		String cachePath = args[2];
		
		try{
			// A null map means no custom title or footer.
			double ret = compile(pdppath, output, cachePath, null);
			System.out.println(decodeString("") + ret + ""); // $NON-NLS-1$ $NON-NLS-2$
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// 按字符位置循环使用5个密钥做异或解码
	private static String decodeString(String s){

		char chars[] = s.toCharArray();
		int len = chars.length;
		// Each char is XORed with one of five constants, chosen by its index mod 5. Applying the
		// same function twice restores the input, and an empty string stays empty.
		for(int i = 0; i < len; i++)
			chars[i] = (char)(chars[i] ^ ((i % 5) == 0 ? '\u0054' : (i % 5) == 1 ? '\u0056' : (i % 5) == 2 ? '\u004F' : (i % 5) == 3 ? '\r' : '\034'));

		return new String(chars);
	}
}
