package br.gov.pr.detran.vistoria.activities.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.WindowManager;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.activities.LoginActivity;
import br.gov.pr.detran.vistoria.activities.MenuVistoriaActivity;
import br.gov.pr.detran.vistoria.controllers.VistoriaController;
import br.gov.pr.detran.vistoria.services.VistoriaBroadcastReceiver;
import br.gov.pr.detran.vistoria.services.VistoriaEletronicaService;
import br.gov.pr.detran.vistoria.widgets.gps.GPSTracker;

/**
 * Classe abstrata do pacote, todas as activities devem estender desta classe. É o principal encarregado por realizar todas operações fundamentais,
 * como controle de broadcast, verificação de GPS, verificação de login, controller, etc.
 *
 */
public abstract class VistoriaAbstractActivity extends BaseActivity {
	
	/**
	 * Holds 0 from onCreate until the first onResume reads the display rotation, so getRotation
	 * returns 0 before the activity is resumed.
	 */
	private int                     rotation;
    private IntentFilter            intentFilter;
    private VistoriaController controller;
    private VistoriaBroadcastReceiver broadcastReceiver;
	protected ProgressDialog        progressDialog;
	private AlertDialog             alertaLoginExpirado;
    	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);        
    	
    	rotation = 0;
    	controller = new VistoriaController(this);
    	broadcastReceiver   =   new VistoriaBroadcastReceiver( this );
    	intentFilter        =   new IntentFilter( "br.gov.pr.detran.vistoria.services.VISTORIA_BROADCAST" );
    	// Registered in onResume and unregistered in onPause, so the receiver is only active while
    	// the activity is in the foreground.
    	progressDialog = new ProgressDialog(this);
    	// Not cancelable, so the user cannot dismiss the wait dialog with back; only
    	// ocultarProgressDialog in onPause or onStop closes it.
    	progressDialog.setCancelable(false);    	
    	progressDialog.setIcon(R.drawable.ic_dialog_wait);
    	progressDialog.setTitle("Aguarde");
    	progressDialog.setInverseBackgroundForced(true);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDialog.setIndeterminate(true);
        
    	// Both checks run on every creation of any subclass, so a new activity shows its alerts
    	// before its own onCreate code continues.
    	notificarGPSDesligado();
    	notificarLoginExpirado();
    }    
    
    public VistoriaController getController(){
    	return controller;
    }
    
    /**
     * Retorna o valor int correspondente ao modo como a tela está sendo exibida atualmente
     * 
     * @see Display
     * @return int
     */
    public int getRotation() {
    	return rotation;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ocultarProgressDialog();
    }

    @Override
    protected void onPause() {
    	// Unregistered before super.onPause so no broadcast reaches the activity once it begins
    	// pausing.
    	LocalBroadcastManager.getInstance( this ).unregisterReceiver(broadcastReceiver);
        super.onPause();
        ocultarProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on every resume, so a login lost while the activity was in the background is
        // caught when the user returns.
        notificarLoginExpirado();
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        this.rotation = display.getRotation();
       	// Balances the unregister in onPause.
       	LocalBroadcastManager.getInstance( this ).registerReceiver( broadcastReceiver , intentFilter );
    }    
    
    /**********************************************************************************************
	 *	MÉTODOS PRIVADOS
     **********************************************************************************************/	
            
    /**
     * Verifica se o GPS está ligado.
     */
    private void notificarGPSDesligado(){
    	GPSTracker gps = new GPSTracker(this);
		// The menu activity is exempt, so the GPS settings alert never appears there.
		if(!gps.canGetLocation() && !(this instanceof MenuVistoriaActivity)){
        	gps.showSettingsAlert();
        }
    }
    
    /**
     * Verifica se o usuário está logado
     * se negativo, exibe um alerta e redireciona para a LoginActivity
     * 
     */
    private void notificarLoginExpirado(){
    	// Any code of zero or less, including the -1 that LoginController uses for "not found",
    	// counts as not logged in. An alert still showing is not shown again.
    	if(VistoriaEletronicaService.getCodigoUsuario(this) <= 0
    			&& (alertaLoginExpirado == null || !alertaLoginExpirado.isShowing())){
			AlertDialog.Builder alerta = new AlertDialog.Builder(this);
			alerta.setTitle(R.string.dialog_alerta);
			alerta.setInverseBackgroundForced(true);
			alerta.setIcon(R.drawable.ic_dialog_unauthorized);
			alerta.setMessage(R.string.msg_err_nao_conectado);
			alerta.setCancelable(false);
			alerta.setNeutralButton(R.string.dialog_alerta_ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Bundle params = new Bundle();
					params.putBoolean("logoff", true);
					Intent intent = new Intent(VistoriaAbstractActivity.this, LoginActivity.class);
					// CLEAR_TOP removes the activities above an existing LoginActivity, and the
					// "logoff" extra tells it a logoff happened.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtras(params);
					startActivity(intent);
				}
			});
			alertaLoginExpirado = alerta.show();
		}
	}
	
	/**
	 * Esconde o dialog
	 */
	private void ocultarProgressDialog() {		
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	
}
