/*
 * Base for the home screens: a static factory picks the concrete fragment from the app type and
 * account type, and helpers forward navigation to the root activity. Three static fields, written
 * by the factory, are shared by every instance and drive the left back button and the right button
 * drawable.
 */
package com.callarix.commons.fragments;

import com.callarix.commons.R;
import com.callarix.commons.enums.AppTypeEnum;
import com.callarix.commons.model.DatoPaquete;
import com.callarix.commons.model.PackageData;

import java.util.List;

public abstract class HomeFragment extends PlataformFragment {

	/**
	 * Same as the full overload, with enableConsultarSaldo set to true.
	 */
	public static HomeFragment newInstance(String accountType,
			boolean enableSpinnerOptions, boolean enableRecargaTerceros,
			boolean enableBackBtn, HomeCCFragment.RecargaType recargaType,
			final AppTypeEnum appType) {
		return newInstance(accountType, enableSpinnerOptions,
				enableRecargaTerceros, enableBackBtn, true, recargaType,
				appType);
	}

	public static HomeFragment newInstance(String accountType,
			boolean enableSpinnerOptions, boolean enableRecargaTerceros,
			boolean enableBackBtn, boolean enableConsultarSaldo,
			HomeCCFragment.RecargaType recargaType, final AppTypeEnum appType) {
		// Writes the shared static state before choosing. PAQUETES gives BuyPackageFragment for
		// any account type; otherwise account type "CR" gives
		// RecargaTerceroFragment.newInstance(false), and any other value, null included, gives
		// HomeCCFragment.
		HomeFragment fragment = null;

		mShowBack = enableBackBtn;
		mAccountType = accountType;
		mAppType = appType;

		if (appType != AppTypeEnum.PAQUETES) {
			if ("CR".equals(accountType)) {
				mShowBack = enableBackBtn;
				fragment = RecargaTerceroFragment.newInstance(false);
			} else {
				fragment = new HomeCCFragment(enableRecargaTerceros,
						enableConsultarSaldo, recargaType);
			}
		} else {
			mShowBack = enableBackBtn;
			fragment = new BuyPackageFragment(enableRecargaTerceros,enableBackBtn);
		}

		return fragment;
	}

	protected void confirmarCompraPaquete(DatoPaquete paquete, String title, HomeCCFragment.RecargaType recargaType) {
		getRootActivity().goToConfirmarCompraPaquete(title, paquete, recargaType);
	}

	protected void confirmarPaquete(PackageData paquete, String number) {
		getRootActivity().goToConfirmarPaquete(paquete, number);
	}

	protected void goToPackagesList(List<PackageData> data, String code) {
		getRootActivity().goToPackageList(data, code);
	}

	@Override
	protected int getBtnRightResource() {
		// Reads the shared mAppType, so newInstance must have run first.
		return mAppType.equals(AppTypeEnum.PAQUETES) ? R.drawable.btn_masinfo_selector
				: super.getBtnRightResource();
	}
	
	@Override
	protected void onBtnRightClick() {
		getRootActivity().goToHelp(); 
	}

	/**
	 * Static, so a value set for one fragment applies to every home screen until it is changed.
	 */
	protected static boolean mShowBack = false;

	protected static String mAccountType = "";

	protected static AppTypeEnum mAppType;

	@Override
	protected final int getBtnLeftResource() {
		return (mShowBack) ? R.drawable.btn_volver_selector : super
				.getBtnLeftResource();
	}

	@Override
	protected void onBtnLeftClick() {
		// Clears the flag before going back, so the left button shows the default drawable
		// afterwards; with the flag false a tap does nothing.
		if (mShowBack) {
			mShowBack = false;
			getRootActivity().onBackPressed();
		}
	}
	
	public void hideBtnLeft() {
		mShowBack = false;
	}
	
	public void showBtnLeft() {
		mShowBack = true;
	}

}
