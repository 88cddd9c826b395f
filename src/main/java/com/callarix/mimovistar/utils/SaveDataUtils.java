/*
 * Exports call, SMS and data records as text files in the public Downloads folder, one file per
 * kind. Each save method starts with a header row, adds one line per item through line, formats
 * dates with format, and hands the whole text to save. save overwrites the fixed-name file and
 * returns its absolute path, or logs the error and returns null.
 */
package com.callarix.mimovistar.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.callarix.commons.model.CallInfoItem;
import com.callarix.commons.model.DataInfoItem;
import com.callarix.commons.model.SMSInfoItem;

/**
 * Writes the month's call, SMS and data records to a text file in Downloads, one record a line
 * with its fields separated by ';'. Each method returns the file's path, or null when it could not
 * be written.
 */
public class SaveDataUtils {

	private static final String TAG = "SaveDataUtils";

	public static String saveCallsFile(Context context, List<CallInfoItem> items) {
		StringBuilder text = new StringBuilder("Fecha;Sentido;Origen;Destino;Duracion (seg)\n");
		for (CallInfoItem item : items) {
			// String.valueOf writes the duration as a plain number, so a 75-second call gives
			// "75".
			line(text, format(item.date), item.direction, item.from, item.to, String.valueOf(item.duration));
		}
		return save("DetalleLlamadas.txt", text);
	}

	public static String saveSmsFile(Context context, List<SMSInfoItem> items) {
		StringBuilder text = new StringBuilder("Fecha;Descripcion;Origen;Destino\n");
		for (SMSInfoItem item : items) {
			line(text, format(item.date), item.description, item.from, item.to);
		}
		return save("DetalleSMS.txt", text);
	}

	public static String saveDataFile(Context context, List<DataInfoItem> items) {
		StringBuilder text = new StringBuilder("Fecha;Descripcion;Valor;Unidad\n");
		for (DataInfoItem item : items) {
			line(text, format(item.date), item.description, item.value, item.unit);
		}
		return save("DetalleDatos.txt", text);
	}

	/**
	 * Joins the fields with ';' and ends the record with a newline; null fields become empty, so a
	 * record always has one column per field, e.g. ("a", null, "c") appends "a;;c" and a newline.
	 */
	private static void line(StringBuilder text, String... fields) {
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) text.append(';');
			text.append(fields[i] == null ? "" : fields[i]);
		}
		text.append('\n');
	}

	private static String format(Calendar date) {
		// A new SimpleDateFormat on every call, because the class is not thread-safe; the pattern
		// gives day/month/year and 24-hour time, and a null date leaves the first column empty.
		return date == null ? "" : new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(date.getTime());
	}

	private static String save(String name, StringBuilder text) {
		// The folder is shared and the file names are fixed, so each export replaces the previous
		// file of the same kind.
		File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File file = new File(root, name);
		try {
			// mkdirs creates the folder if it is missing; its boolean result is not checked, and a
			// real failure shows up when the stream is opened.
			root.mkdirs();
			// The text is always written as UTF-8, whatever the device's default charset.
			Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			out.write(text.toString());
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			return null;
		}
	}

}
