/*
 * Checks ConvertPdf.convertFile against a PDF written byte by byte. A one-page file with one
 * Helvetica text line converts to that text, and the temporary file is gone afterwards. A missing
 * input returns false and writes no output file.
 */
package de.solderio.cc.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;

public class ConvertPdfTest {
	/** A one-page PDF that shows the text. */
	static File pdf(File dir, String text) throws Exception {
		String content = "BT /F1 12 Tf 10 50 Td (" + text + ") Tj ET";
		String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
			"<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 100]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
			"<</Length " + content.length() + ">>stream\n" + content + "\nendstream",
			"<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
		StringBuffer b = new StringBuffer("%PDF-1.4\n");
		// Six xref entries: the free entry 0 plus the five objects.
		StringBuffer xref = new StringBuffer("xref\n0 6\n0000000000 65535 f \n");
		// Each object's byte offset is taken before the object is appended and written as ten
		// digits; startxref then points at where the xref table begins. ASCII-only content keeps
		// char counts equal to byte counts.
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", b.length()));
			b.append((i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
		}
		int start = b.length();
		b.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n" + start + "\n%%EOF\n");
		File f = new File(dir, "test.pdf");
		FileOutputStream out = new FileOutputStream(f);
		out.write(b.toString().getBytes("US-ASCII"));
		out.close();
		return f;
	}

	@Test
	public void convertsPdfAndReportsMissingFile() throws Exception {
		File dir = Files.createTempDirectory("pdf").toFile();
		File pdf = pdf(dir, "Hallo PDF");
		assertTrue(ConvertPdf.convertFile(pdf.getPath(), pdf.getPath() + "-conv.txt"));
		String text = new String(Files.readAllBytes(new File(dir, "test.pdf-conv.txt").toPath()), "UTF-8");
		assertEquals("Hallo PDF", text.trim());
		assertFalse(new File(dir, ConvertPdf.TMP_PDFFILE).exists());

		assertFalse(ConvertPdf.convertFile(new File(dir, "fehlt.pdf").getPath(), dir + "/fehlt.pdf-conv.txt"));
		assertFalse(new File(dir, "fehlt.pdf-conv.txt").exists());
	}
}
