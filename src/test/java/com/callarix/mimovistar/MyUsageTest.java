/*
 * Covers the usage screens reached from home once logged in: month summaries, paged detail lists,
 * export to a file and by mail, change of month and the last invoice. openMyUsage launches, logs
 * in and opens the usage menu. Every test goes through it, so the autogestion button leads to
 * usage instead of the login screen. Month labels come from monthName, so the asserted titles
 * follow the current date. rows counts data rows without the loading footer. chooseFromMenu drives
 * the download menu. Saved files are read back from the public Downloads folder.
 */
package com.callarix.mimovistar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.callarix.commons.fragments.MsgFragment;
import com.callarix.commons.utils.SessionStore;
import com.callarix.mimovistar.fragments.CallsDetailFragment;
import com.callarix.mimovistar.fragments.CallsListFragment;
import com.callarix.mimovistar.fragments.ChangeMonthFragment;
import com.callarix.mimovistar.fragments.DataDetailFragment;
import com.callarix.mimovistar.fragments.DataListFragment;
import com.callarix.mimovistar.fragments.LastInvoiceFragment;
import com.callarix.mimovistar.fragments.MiMovistarFragment;
import com.callarix.mimovistar.fragments.MisConsumosFragment;
import com.callarix.mimovistar.fragments.SMSDetailFragment;
import com.callarix.mimovistar.fragments.SMSListFragment;
import com.callarix.commons.model.CallInfoItem;
import com.callarix.commons.model.SMSInfoItem;

import backend.Host;

/** My usage: summaries, lists and paged details, export, change of month and the last invoice. */
public class MyUsageTest extends AppTestBase {

	/**
	 * Pins the day to the 1st and then steps back whole months in the Spanish locale. For example,
	 * in January monthsAgo 2 gives the previous year's November, formatted "noviembre" and
	 * upper-cased to "NOVIEMBRE".
	 */
	private static String monthName(int monthsAgo) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -monthsAgo);
		return new SimpleDateFormat("MMMM", new Locale("ES")).format(c.getTime()).toUpperCase();
	}

	private void openMyUsage(String line) throws Exception {
		launch(line);
		// Logging in right after launch is what sends the autogestion button to the usage menu
		// instead of the login form.
		SessionStore.login(context);
		await(MiMovistarFragment.class);
		click(R.id.home_btn_autogestion);
		await(MisConsumosFragment.class);
	}

	/** Opens the context menu of a download button and chooses an item. */
	private void chooseFromMenu(int buttonId, int item) {
		click(buttonId);
		// The latest alert dialog is the menu that the click just opened, and its items are chosen
		// by index: 0 saves the file and 1 mails it.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(item);
		// An always-true waitFor is used here only as a settle step after the choice.
		waitFor(() -> true);
	}

	private int rows(int listId) {
		ListView list = view(listId);
		// The adapter count includes the loading footer while more pages remain, so the footer
		// views are subtracted to get data rows.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void summariesOfTheMonthFromTheUsageRecords() throws Exception {
		openMyUsage("094123456");
		click(R.id.ag_btn_listado_llamadas);
		await(CallsListFragment.class);
		assertEquals(string(R.string.calls_list_title, monthName(0)), text(R.id.calls_list_title));
		// Durations appear as minutes plus seconds. This month's records add up to 55 minutes out
		// and 2 minutes 5 seconds in.
		assertEquals("55 min 0 sec", text(R.id.calls_list_outs_counts));
		assertEquals("2 min 5 sec", text(R.id.calls_list_ins_counts));
		activity.onBackPressed();
		click(R.id.ag_btn_listado_sms);
		await(SMSListFragment.class);
		assertEquals("1", text(R.id.sms_list_sent_counts));
		assertEquals("2", text(R.id.sms_list_received_counts));
		activity.onBackPressed();
		click(R.id.ag_btn_listado_trafico);
		await(DataListFragment.class);
		// String.format uses the default locale, so the expected decimal separator matches the
		// device's.
		assertEquals(String.format("%.2f", 5.4) + " MB", text(R.id.data_list_data_counts));
		assertEquals("1", text(R.id.data_list_mms_counts));
		assertEquals("1", text(R.id.data_list_content_counts));
	}

	@Test
	public void callDetailIsPagedAsTheListScrolls() throws Exception {
		openMyUsage("094123456");
		click(R.id.ag_btn_listado_llamadas);
		await(CallsListFragment.class);
		click(R.id.calls_list_show_detail);
		await(CallsDetailFragment.class);
		ListView list = view(R.id.calls_detail_list);
		// The first page holds 50 rows, and a single footer shows that more are expected.
		assertEquals(50, rows(R.id.calls_detail_list));
		assertEquals("the loading footer", 1, list.getFooterViewsCount());
		// an export in between leaves paging on
		chooseFromMenu(R.id.calls_detail_descarga_btn, 0);
		assertEquals(string(R.string.msg_file_save_success), dialogMessage());
		answerDialogYes();

		// Selecting the last position triggers loading the next page. 56 rows means the following
		// page held 6, fewer than a full page.
		list.setSelection(list.getAdapter().getCount() - 1);
		assertTrue(waitFor(() -> rows(R.id.calls_detail_list) == 56));
		// The short page is what removes the footer, so no further page is requested.
		assertEquals("the short last page ends paging", 0, list.getFooterViewsCount());
		// Three getCallsInfo requests are the total by this point.
		assertEquals(3, Collections.frequency(backend.requests(), "getCallsInfo"));
		// the device turns: the pages stay and paging stays ended
		activity = Host.recreate();
		await(CallsDetailFragment.class);
		ListView turned = view(R.id.calls_detail_list);
		// The rotated screen keeps all 56 rows and the ended paging, and scrolling to the end must
		// not add a request.
		assertEquals(56, rows(R.id.calls_detail_list));
		assertEquals(0, turned.getFooterViewsCount());
		turned.setSelection(55);
		waitFor(() -> true);
		assertEquals(3, Collections.frequency(backend.requests(), "getCallsInfo"));

		// a call without a date shows an empty row, whatever row it reuses
		View row = turned.getAdapter().getView(0, null, turned);
		((CallInfoItem) turned.getAdapter().getItem(1)).date = null;
		// Row 0's view is passed as convertView for item 1, whose date was nulled, so the old
		// number and duration must be cleared and not carried over.
		row = turned.getAdapter().getView(1, row, turned);
		assertEquals("", text(row, R.id.detail_item_number));
		assertEquals("", text(row, R.id.detail_item_duration));
	}

	@Test
	public void smsDetailShowsDayHourAndNumber() throws Exception {
		openMyUsage("094123456");
		click(R.id.ag_btn_listado_sms);
		await(SMSListFragment.class);
		click(R.id.sms_list_show_detail);
		await(SMSDetailFragment.class);
		ListView list = view(R.id.sms_detail_list);
		assertEquals(3, rows(R.id.sms_detail_list));
		View first = list.getAdapter().getView(0, null, list);
		// Hour and day are shown as two-digit HH:MM and DD/MM.
		assertTrue(text(first, R.id.detail_item_hour).matches("\\d\\d:\\d\\d"));
		assertTrue(text(first, R.id.detail_item_day).matches("\\d\\d/\\d\\d"));
		assertEquals("099111222", text(first, R.id.detail_item_number));
		// a message without a date shows an empty row, whatever row it reuses
		((SMSInfoItem) list.getAdapter().getItem(1)).date = null;
		// The view built for row 0 is reused for item 1, whose date was nulled, so its day and
		// number must come out empty.
		View second = list.getAdapter().getView(1, first, list);
		assertEquals("", text(second, R.id.detail_item_day));
		assertEquals("", text(second, R.id.detail_item_number));
	}

	@Test
	public void exportSavesTheMonthAndSendsItByMail() throws Exception {
		openMyUsage("094123456");
		click(R.id.ag_btn_listado_trafico);
		await(DataListFragment.class);
		click(R.id.data_list_show_detail);
		await(DataDetailFragment.class);
		chooseFromMenu(R.id.data_detail_descarga_btn, 0);
		assertEquals(string(R.string.msg_file_save_success), dialogMessage());
		// The data export is written to the public Downloads folder under a fixed file name.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "DetalleDatos.txt");
		List<String> lines = Files.readAllLines(saved.toPath(), StandardCharsets.UTF_8);
		// The first line is a header and each record follows it, with semicolon-separated fields
		// ending in type, amount and unit.
		assertEquals("header and 5 records", 6, lines.size());
		assertTrue(lines.get(1).endsWith(";Contenido;800;KB"));

		chooseFromMenu(R.id.data_detail_descarga_btn, 1);
		// The one-slot array lets the lambda keep the intent, since a lambda can only capture
		// effectively final locals. Polling continues until an activity was started.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStartedActivity()) != null);
		Intent chooser = started[0];
		// The started intent is a chooser that wraps the send intent, and that intent must attach
		// the same saved file.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Uri.fromFile(saved), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void emptyMonthShowsTheEmptyMessage() throws Exception {
		openMyUsage("094123456");
		click(R.id.ag_btn_listado_trafico);
		await(DataListFragment.class);
		click(R.id.data_list_change_month);
		await(ChangeMonthFragment.class);
		// The month one back has no data records for this line.
		clickMonth(1);
		await(DataListFragment.class);
		click(R.id.data_list_show_detail);
		await(DataDetailFragment.class);
		assertTrue(shown(R.id.data_detail_empty_msg));
		// An empty month must either disable the download button or leave the list with zero rows.
		assertTrue(!view(R.id.data_detail_descarga_btn).isEnabled() || rows(R.id.data_detail_list) == 0);
	}

	private void clickMonth(int monthsAgo) {
		LinearLayout panel = view(R.id.change_month_panel);
		// The child index equals months ago, because the panel lists the current month first, as
		// the next test asserts.
		panel.getChildAt(monthsAgo).performClick();
		waitFor(() -> true);
	}

	@Test
	public void changeOfMonthRereadsTheSummaryOfThatMonth() throws Exception {
		openMyUsage("094123456");
		click(R.id.ag_btn_listado_llamadas);
		await(CallsListFragment.class);
		click(R.id.calls_list_change_month);
		await(ChangeMonthFragment.class);
		LinearLayout panel = view(R.id.change_month_panel);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < panel.getChildCount(); i++) labels.add(((Button) panel.getChildAt(i)).getText().toString());
		// Three months are offered, newest first.
		assertEquals(java.util.Arrays.asList(monthName(0), monthName(1), monthName(2)), labels);

		clickMonth(1);
		await(CallsListFragment.class);
		assertEquals(string(R.string.calls_list_title, monthName(1)), text(R.id.calls_list_title));
		// Last month's totals: 15 minutes out and 45 seconds in, across the 4 calls listed below.
		assertEquals("15 min 0 sec", text(R.id.calls_list_outs_counts));
		assertEquals("0 min 45 sec", text(R.id.calls_list_ins_counts));

		click(R.id.calls_list_show_detail);
		await(CallsDetailFragment.class);
		assertEquals(4, rows(R.id.calls_detail_list));
	}

	@Test
	public void dataMonthChangeKeepsItsMmsCount() throws Exception {
		openMyUsage("094123456");
		click(R.id.ag_btn_listado_trafico);
		await(DataListFragment.class);
		assertEquals("1", text(R.id.data_list_mms_counts));
		click(R.id.data_list_change_month);
		await(ChangeMonthFragment.class);
		clickMonth(2);
		await(DataListFragment.class);
		assertEquals(string(R.string.data_list_title, monthName(2)), text(R.id.data_list_title));
		assertEquals("0", text(R.id.data_list_mms_counts));
		// Two months back only 600 KB were used, so the total is shown in KB rather than MB.
		assertEquals(String.format("%.2f", 600f) + " KB", text(R.id.data_list_data_counts));
	}

	@Test
	public void lastInvoiceIsDownloadedAsAPdf() throws Exception {
		openMyUsage("094123456");
		click(R.id.ag_btn_consulta_factura);
		await(LastInvoiceFragment.class);
		assertEquals("A-0012345", text(R.id.last_invoice_number));
		assertEquals("15/01/2027", text(R.id.last_invoice_expire));
		// The amount uses a dot for thousands and a comma for decimals after "$ ".
		assertEquals("$ 1.234,00", text(R.id.last_invoice_amount));

		chooseFromMenu(R.id.last_invoice_descarga_btn, 0);
		assertEquals(string(R.string.msg_file_save_success), dialogMessage());
		File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FacturaA-0012345.pdf");
		// ISO-8859-1 maps every byte to one char, so the PDF bytes decode without loss before the
		// text checks.
		String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(content.startsWith("%PDF-1.4"));
		assertTrue(content.contains("(Factura A-0012345)") && content.contains("Importe: $ 1.234,00"));
	}

	@Test
	public void severalAccountsAskForTheAccountAndErrorsOpenTheMessageScreen() throws Exception {
		openMyUsage("094555666");
		click(R.id.ag_btn_consulta_factura);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The account prompt's input is the first child of the dialog's LinearLayout.
		android.widget.EditText account = (android.widget.EditText) ((LinearLayout) shadowOf(ask).getView()).getChildAt(0);
		account.setText("9999999");
		answerDialogYes();
		await(LastInvoiceFragment.class);
		// An unknown account still opens the invoice screen, but with an empty number. The
		// download then fails with the backend's message.
		assertEquals("", text(R.id.last_invoice_number));
		chooseFromMenu(R.id.last_invoice_descarga_btn, 0);
		await(MsgFragment.class);
		assertEquals("No se encontró la factura de esa cuenta.", text(R.id.il_msg));

		// Two backs leave the message screen and then the invoice screen.
		activity.onBackPressed();
		activity.onBackPressed();
		await(MisConsumosFragment.class);
		click(R.id.ag_btn_consulta_factura);
		ask = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.EditText) ((LinearLayout) shadowOf(ask).getView()).getChildAt(0)).setText("2000002");
		answerDialogYes();
		await(LastInvoiceFragment.class);
		assertEquals("B-0020002", text(R.id.last_invoice_number));
		// The accepted account is kept in the session store.
		assertEquals("2000002", SessionStore.getAccountNumber(context));
	}
}
