/*
 * Writes five numbered PDF objects in order, recording each one's byte offset for the xref table
 * and trailer, while escape backslash-escapes the characters that would end a text string.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend replacement: writes an invoice as a one-page PDF from the invoice's own
 * fields.
 */
class Pdf {

	static byte[] invoice(String phone, String account, String number, String dueDate, String amount) {
		StringBuilder text = new StringBuilder("BT /F1 20 Tf 72 760 Td (Factura ").append(escape(number)).append(") Tj");
		String[] lines = { "Linea: " + phone, "Cuenta: " + account, "Vencimiento: " + dueDate, "Importe: " + amount };
		text.append(" /F1 12 Tf");
		for (String line : lines) text.append(" 0 -24 Td (").append(escape(line)).append(") Tj");
		text.append(" ET");
		String[] objects = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<Integer> offsets = new ArrayList<Integer>();
		write(out, "%PDF-1.4\n");
		for (int i = 0; i < objects.length; i++) {
			offsets.add(out.size());
			write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
		}
		int xref = out.size();
		write(out, "xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		for (int offset : offsets) write(out, String.format("%010d 00000 n \n", offset));
		write(out, "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		return out.toByteArray();
	}

	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
	}

	private static void write(ByteArrayOutputStream out, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		out.write(bytes, 0, bytes.length);
	}
}
