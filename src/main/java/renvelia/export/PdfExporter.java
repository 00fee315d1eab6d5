/*
 * Builds a PDF with iText, placing each added image on its own page scaled to the printable area,
 * with an optional centred page-number footer. The constructor opens the document, addImage may
 * then be called any number of times, and close() finishes the file.
 */
package renvelia.export;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PdfExporter
{
	private Document document;
	private boolean withFooter;
	
	public PdfExporter(String filename, boolean withFooter)
	throws DocumentException, FileNotFoundException
	{
		this.withFooter = withFooter;
		this.document = new Document();
		PdfWriter.getInstance(this.document, new FileOutputStream(filename));
		if (this.withFooter)
		{
			// The true flag makes iText number the pages, and the footer is set before open() so
			// it is in place from the first page.
			HeaderFooter footer = new HeaderFooter(new Phrase(""), true);
			footer.setAlignment(Element.ALIGN_CENTER);
			footer.setBorder(Rectangle.NO_BORDER);
			this.document.setFooter(footer);				
		}
		this.document.open();
	}
	
	public void close()
	{
		this.document.close();
	}

	public void addImage(BufferedImage image)
	throws BadElementException, DocumentException, IOException
	{
		if (this.document == null) 
		{
			return;
		}
		// The printable area is the page size minus the margins: iText's default A4 page is 595 by
		// 842 points, and with 36-point margins that gives 523 by 770. scaleToFit keeps the aspect
		// ratio.
		float width =
			this.document.getPageSize().getWidth() - 
			this.document.leftMargin() -
			this.document.rightMargin();
		float height =
			this.document.getPageSize().getHeight() -
			this.document.topMargin() -
			this.document.bottomMargin();
		Image img = Image.getInstance(image, null);
		img.scaleToFit(width, height);

		// iText ignores newPage() while the current page is empty, so the first image does not
		// leave a blank page.
		this.document.newPage();
		this.document.add(img);
	}
}
