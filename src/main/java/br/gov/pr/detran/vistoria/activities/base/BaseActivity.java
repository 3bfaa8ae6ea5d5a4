package br.gov.pr.detran.vistoria.activities.base;

import android.app.Activity;

import br.gov.pr.detran.vistoria.helpers.DialogHelper;

public abstract class BaseActivity extends Activity {

	@Override
	protected void onStart() {
		super.onStart();
		//REGISTRA A ACTIVITY ATUAL PARA CONTROLES DO HELPER
		DialogHelper.registrarActivity(this);
	}
	
}
