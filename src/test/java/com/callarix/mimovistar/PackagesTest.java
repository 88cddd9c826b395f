/*
 * Covers the packages section: the catalogue pager split into package and roaming pages, the
 * active-packages list, buying, deactivating, contract lines and buying for another number.
 * openPackages launches a line and opens the packages screen. It waits until either the catalogue
 * pager has an adapter or the call button shows, since some lines get no catalogue. Each test then
 * checks views against the backend's per-line state, meaning its active packages and balance, and
 * against its request log. Two tests build package lists with Gson and pass them straight to the
 * catalogue result or to the activity, without the backend.
 */
package com.callarix.mimovistar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.callarix.commons.fragments.BuyPackageFragment;
import com.callarix.commons.fragments.CompraPaqueteSuccessfull;
import com.callarix.commons.fragments.CompraTerceroFragment;
import com.callarix.commons.fragments.ConfirmarPaqueteFragment;
import com.callarix.commons.fragments.DesactivarPaqueteSuccessfull;
import com.callarix.commons.fragments.HomePaquetesFragment;
import com.callarix.commons.fragments.MsgFragment;
import com.callarix.commons.fragments.PackageListFragment;
import com.callarix.commons.fragments.PaqueteTerceroFragment;
import com.callarix.commons.model.PackageData;
import com.callarix.commons.services.api.NewGetPaquetesResult;
import com.callarix.mimovistar.fragments.MiMovistarFragment;

import backend.Host;

/** Packages: catalogue and roaming pages, active packages, buy, deactivate, buying for another number. */
public class PackagesTest extends AppTestBase {

	private void openPackages(String line) throws Exception {
		launch(line);
		await(MiMovistarFragment.class);
		click(R.id.home_btn_paquetes);
		await(BuyPackageFragment.class);
		// Contract lines end the wait on the call button, because their pager never gets an
		// adapter.
		waitFor(() -> ((ViewPager) view(R.id.vPagerPackages)).getAdapter() != null || shown(R.id.vCallButton));
	}

	/** Opens the my-packages tab once the active packages have loaded. */
	private ListView activePackages() {
		// The tab is opened only after the active-packages request is logged. The list wait then
		// ends on rows or on the empty view.
		waitFor(() -> backend.requests().contains("consultaPaquetesActivos"));
		click(R.id.myPackagesTabBtnId);
		ListView list = view(R.id.actives_packages_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 || shown(R.id.vNoActivesPackagesView));
		return list;
	}

	private ViewPager pager(int id) {
		return view(id);
	}

	@Test
	public void catalogueIsSplitIntoPackagesAndRoamingPages() throws Exception {
		openPackages("094123456");
		assertEquals(string(R.string.paquetes_package_txt), text(R.id.vTitleBuyPackageTxt));
		// This line's catalogue fills three package pages and one roaming page.
		assertEquals(3, pager(R.id.vPagerPackages).getAdapter().getCount());
		assertEquals(1, pager(R.id.vPagerRoaming).getAdapter().getCount());
		// Three next clicks from page 0 stop at the last index, 2, because next does not wrap. One
		// back then moves to 1.
		click(R.id.vPackageNextBtn);
		click(R.id.vPackageNextBtn);
		click(R.id.vPackageNextBtn);
		assertEquals(2, pager(R.id.vPagerPackages).getCurrentItem());
		click(R.id.vPackageBackBtn);
		assertEquals(1, pager(R.id.vPagerPackages).getCurrentItem());

		click(R.id.roamingTabBtnId);
		assertEquals(string(R.string.paquetes_roaming_txt), text(R.id.vTitleBuyPackageTxt));
		assertTrue(shown(R.id.vPagerRoaming) && shown(R.id.vActivatePackageBtn));
	}

	@Test
	public void anEmptyPageHidesTheActivateButtonOnBothTabs() throws Exception {
		// This line has a single package page and no roaming. The activate button hides on the
		// roaming tab and shows again on the packages tab.
		openPackages("094555666");
		assertEquals(1, pager(R.id.vPagerPackages).getAdapter().getCount());
		assertTrue(shown(R.id.vActivatePackageBtn));
		click(R.id.roamingTabBtnId);
		assertFalse(shown(R.id.vActivatePackageBtn));
		assertEquals(string(R.string.no_roaming_txt), text(R.id.vNoPackagesText));
		click(R.id.packagesTabBtnId);
		assertTrue(shown(R.id.vActivatePackageBtn));
	}

	@Test
	public void packagePagesComeBackWhenTheSystemRestoresTheApp() throws Exception {
		openPackages("094123456");
		// Host.restore rebuilds the activity as on a system restore, and the three pages and the
		// first page's price must come back.
		activity = Host.restore();
		await(BuyPackageFragment.class);
		assertTrue(waitFor(() -> pager(R.id.vPagerPackages).getAdapter() != null && pager(R.id.vPagerPackages).getAdapter().getCount() == 3));
		assertEquals("$ 99", text(R.id.vPriceText));
		assertTrue(shown(R.id.button_left));
	}

	@Test
	public void activePackagesAreListedOrTheEmptyView() throws Exception {
		// One more active entry is added to the line before launch, so two rows are expected.
		backend.line("094123456").activePackages.add("P101");
		openPackages("094123456");
		ListView list = activePackages();
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1 GB", text(row, R.id.vMbTxt));
		assertEquals("$ 149", text(row, R.id.vAmountTxt));
		// The first package has no minutes, so its minutes block is not visible.
		assertFalse(row.findViewById(R.id.vMinutesLayout).getVisibility() == View.VISIBLE);
		// A recycled row shows the package of its new position.
		row = list.getAdapter().getView(1, row, list);
		assertEquals("$ 99", text(row, R.id.vAmountTxt));
		// A reused row must show the minutes block again when the new package has minutes.
		assertEquals(View.VISIBLE, row.findViewById(R.id.vMinutesLayout).getVisibility());
		assertEquals("50 minutos", text(row, R.id.vMinutesTxt));

		// Reopening for a line with no active packages must show the empty view.
		openPackages("094555666");
		activePackages();
		assertTrue(shown(R.id.vNoActivesPackagesView));
	}

	@Test
	public void buyingMovesThePackageIntoTheActiveOnesAndChargesIt() throws Exception {
		openPackages("094123456");
		click(R.id.vActivatePackageBtn);
		// The confirmation message includes the price of the current catalogue page.
		assertEquals("¿Querés activar este paquete de $ 99 por unica vez?", dialogMessage());
		answerDialogYes();

		await(CompraPaqueteSuccessfull.class);
		assertEquals(string(R.string.paquete_successful_cc_title), text(R.id.rs_title));
		assertEquals(string(R.string.paquete_successful_cc_text_RF), text(R.id.rs_msg));
		assertEquals(string(R.string.paquete_successful_dialog_success), dialogMessage());
		// After the purchase, the line's active list and its balance are checked in the backend's
		// own state.
		assertEquals(Arrays.asList("P102", "P101"), backend.line("094123456").activePackages);
		assertEquals(201, backend.line("094123456").balance);
	}

	@Test
	public void notEnoughBalanceIsRefusedWithTheBackendsDescription() throws Exception {
		// This line lacks balance, so the backend's description is shown and nothing is activated.
		openPackages("093000111");
		click(R.id.vActivatePackageBtn);
		answerDialogYes();
		await(MsgFragment.class);
		assertEquals("Saldo insuficiente para comprar el paquete.", text(R.id.il_msg));
		assertTrue(backend.line("093000111").activePackages.isEmpty());
	}

	@Test
	public void deactivateRemovesTheActivePackage() throws Exception {
		openPackages("094123456");
		ListView list = activePackages();
		// The deactivate button is clicked on a freshly built row for the first active package.
		list.getAdapter().getView(0, null, list).findViewById(R.id.vDeactivatePackageBtn).performClick();
		await(DesactivarPaqueteSuccessfull.class);
		assertEquals(string(R.string.desactivar_paquete_successful_cc_title), text(R.id.rs_title));
		assertEquals(string(R.string.desactivar_paquete_successful_dialog_success), dialogMessage());
		assertTrue(backend.line("094123456").activePackages.isEmpty());
	}

	@Test
	public void contractLinesCallTheServiceNumber() throws Exception {
		openPackages("095777888");
		// Contract lines get no activate button. Instead, ACTION_CALL dials *611.
		assertFalse(shown(R.id.vActivatePackageBtn));
		click(R.id.vCallButton);
		Intent call = nextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:*611", call.getDataString());
	}

	@Test
	public void categoryFilterOfTheCatalogue() {
		// Tests the category filter without the UI: Gson fills the catalogue, and lookups go by
		// the Categoria value.
		NewGetPaquetesResult catalogue = new NewGetPaquetesResult();
		catalogue.paquetesResult = new com.google.gson.Gson().fromJson(
				"[{\"Id\":\"a\",\"Categoria\":\"Roaming\"},{\"Id\":\"b\",\"Categoria\":\"Paquetes\"},{\"Id\":\"c\",\"Categoria\":\"Paquetes\"}]",
				new com.google.gson.reflect.TypeToken<List<PackageData>>() {}.getType());
		// Two entries have Paquetes, and the single Roaming entry is "a". A category with no
		// entries reports false.
		assertEquals(2, catalogue.getPackagesByNode("Paquetes").size());
		assertEquals("a", catalogue.getPackagesByNode("Roaming").get(0).getId());
		assertFalse(catalogue.checkPackagesByNode("Otros"));
	}

	private void openSharedPackagesHome() throws Exception {
		openPackages("094123456");
		((MiMovistarActivity) activity).goToFragment(new HomePaquetesFragment(true, true), "home_paquetes");
		await(HomePaquetesFragment.class);
	}

	private int groups() {
		// Counts the groups of the expandable package list shown on screen.
		return ((ExpandableListView) view(R.id.expandableList)).getExpandableListAdapter().getGroupCount();
	}

	@Test
	public void sharedPackagesHomeListsACategoryAndBuysForTheOwnLine() throws Exception {
		openSharedPackagesHome();
		click(R.id.home_roaming_btn);
		await(PackageListFragment.class);
		assertEquals(string(R.string.package_list_title), text(R.id.home_recargar_msg));
		// The roaming category holds one package for this line and the other category holds three.
		assertEquals(1, groups());
		activity.onBackPressed();
		await(HomePaquetesFragment.class);
		click(R.id.home_otros_paquetes_btn);
		await(PackageListFragment.class);
		assertEquals(3, groups());

		waitFor(() -> shown(R.id.btnComprar));
		assertEquals("50 minutos", text(R.id.vMinutesTxt));
		assertEquals("7 días", text(R.id.vDurationTxt));
		click(R.id.btnComprar);
		await(ConfirmarPaqueteFragment.class);
		assertEquals("Combo semanal", text(R.id.vConfirmPackageName));
		assertEquals("100 SMS", text(R.id.vSmsTxt));
		// Buying for the own line hides the phone field on the confirmation screen.
		assertFalse(shown(R.id.vPhone));
		click(R.id.cr_confimar_btn);
		await(CompraPaqueteSuccessfull.class);
		assertTrue(backend.line("094123456").activePackages.contains("P101"));
	}

	@Test
	public void buyingForAnotherNumberThroughThePackageList() throws Exception {
		openSharedPackagesHome();
		click(R.id.paquetes_tercero);
		await(CompraTerceroFragment.class);
		click(R.id.tercero_otros_paquetes_btn);
		// Asking for the list with no number typed shows a dialog first.
		assertEquals(string(R.string.paquete_tercero_no_number), dialogMessage());
		answerDialogYes();
		type(R.id.ct_number, "094555666");
		click(R.id.tercero_roaming_btn);
		// The other line's catalogue has no roaming, so a no-packages dialog is shown instead of a
		// list.
		assertEquals("the CC catalogue has no roaming", string(R.string.msg_no_packages), dialogMessage());
		answerDialogYes();
		click(R.id.tercero_otros_paquetes_btn);
		await(PackageListFragment.class);
		assertEquals(1, groups());
		waitFor(() -> shown(R.id.btnComprar));
		assertEquals("2 GB", text(R.id.vMbTxt));
		click(R.id.btnComprar);
		await(ConfirmarPaqueteFragment.class);
		// The third-party number is carried to the confirmation screen. The package is then
		// activated on that line through solicitarPaqueteATercero.
		assertEquals("094555666", text(R.id.vPhone));
		click(R.id.cr_confimar_btn);
		await(CompraPaqueteSuccessfull.class);
		assertEquals(Arrays.asList("P301"), backend.line("094555666").activePackages);
		assertTrue(backend.requests().contains("solicitarPaqueteATercero"));
	}

	@Test
	public void packageListWithoutANumberAndTheThirdPartyScreen() throws Exception {
		openPackages("094123456");
		// A one-package list built in the test is handed to goToPackageList with no number.
		List<PackageData> list = new com.google.gson.Gson().fromJson(
				"[{\"Id\":\"P103\",\"Categoria\":\"Paquetes\",\"Nombre\":\"Minutos 200\",\"CantMinutos\":\"200 minutos\",\"Monto\":390}]",
				new com.google.gson.reflect.TypeToken<List<PackageData>>() {}.getType());
		((MiMovistarActivity) activity).goToPackageList(list);
		await(PackageListFragment.class);
		assertEquals(1, groups());
		((MiMovistarActivity) activity).goToFragment(new PaqueteTerceroFragment(), "paquete_tercero");
		await(PaqueteTerceroFragment.class);
	}
}
