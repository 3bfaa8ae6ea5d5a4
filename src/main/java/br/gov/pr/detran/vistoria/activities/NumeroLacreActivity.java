/*
 * Lets the user type a seal number (lacre) for the inspection held by VistoriaEletronicaService,
 * shows a live character count, and saves the number only when its last digit matches a modulo-11
 * check digit computed from the other digits. onCreate loads the inspection into a field and
 * pre-fills the text box. onClickSalvar runs validarLacre, which strips non-digits and goes
 * through validarDVLacre, retirarDV and calcularDVModulo11. It then stores the typed text on that
 * same inspection and saves it through the controller.
 */
package br.gov.pr.detran.vistoria.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.activities.base.VistoriaAbstractActivity;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.helpers.DialogHelper;
import br.gov.pr.detran.vistoria.services.VistoriaEletronicaService;
import br.gov.pr.detran.vistoria.widgets.dialog.DialogCallback;
import br.gov.pr.detran.vistoria.widgets.text.CustomEditText;

import com.google.analytics.tracking.android.EasyTracker;

public class NumeroLacreActivity extends VistoriaAbstractActivity {

	/**
	 * Highest weight in the modulo-11 cycle: weights run 2, 3, ..., 9 from the rightmost digit and
	 * then restart at 2.
	 */
	private static final int PESO_DV_LACRE = 9;
	
	private CustomEditText lacreEditText;

	private TextView contadorTextView;

	private VistoriaPM vistoriaPM;

	@Override
	public void onStart() {
		super.onStart();
	    // Analytics tracking for this screen runs between this call and the matching one in
	    // onStop.
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        
        setContentView(R.layout.activity_numero_lacre);
        
    	lacreEditText = (CustomEditText)findViewById(R.id.lacreEditText);
    	contadorTextView = (TextView)findViewById(R.id.contadorTextView);
    	
        TextView maxCaracteresTextView = (TextView)findViewById(R.id.maxCaracteresTextView);
        maxCaracteresTextView.setText("Limite: 10");
        
        TextWatcher lacreTextWatcher = new TextWatcher(){

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Empty text shows "--". Otherwise it shows the length with a plural ending, so 1
				// gives "1 caracter" and 3 gives "3 caracteres".
				String texto = TextUtils.isEmpty(s) ? "--" : new StringBuilder().append(s.length()).append(" caracter")
																		  		.append(s.length() > 1 ? "es" : "").toString();
				contadorTextView.setText(texto);
			}

			public void afterTextChanged(Editable s) {
			}};
			
		lacreEditText.addTextChangedListener(lacreTextWatcher);
        	
		vistoriaPM = VistoriaEletronicaService.getVistoriaEmRegistro();
		
		// Without an inspection there is nothing to attach the seal to: the dialog callback closes
		// the screen, and the early return skips the pre-fill below.
		if (vistoriaPM == null){
			
			DialogHelper.mostrarErro("A referência à Vistoria foi perdida.", new DialogCallback(){
				public void execute(Object... params) {
					NumeroLacreActivity.this.finish();
				}});
			return;
		}
		
		// atribuir o lacre registrado anteriormente na edit text
		lacreEditText.setText(vistoriaPM.getLacre() == null ? "" : vistoriaPM.getLacre());
	}

	/**
	 * Returns true only when the input's digits, read as one number, are positive and end in the
	 * right check digit. Non-digit characters are dropped first, so "12-36" is read as 1236. Input
	 * that is empty, has no digits, or has more digits than a long holds makes parseLong throw;
	 * the catch marks the field and the result stays false.
	 */
	public boolean validarLacre(String lacre){
		boolean isValidado = false;
		
		
		try {
			
			Long codLacre =  Long.parseLong( lacre.replaceAll("[^\\d]", ""));
			
			if (codLacre > 0 && validarDVLacre(codLacre)){
				Long codLacreSemDV = retirarDV(codLacre);
				if (!codLacre.equals(calcularDVModulo11(codLacreSemDV, PESO_DV_LACRE).longValue())){
					Log.i("INFO", "codlacresem: " + codLacreSemDV + "codlacre :" + codLacre + "calculo " + calcularDVModulo11(codLacreSemDV, PESO_DV_LACRE ));
				}else{
					isValidado = true;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			lacreEditText.setError("Lacre Inválido");
		}
		
		return (isValidado) ? true : false;
	}
	
	/**
	 * Splits off the last digit, recomputes it with calcularDVModulo11, and compares the rebuilt
	 * number with the input. A one-digit input leaves 0 after the split, and calcularDVModulo11
	 * returns null for 0, so such an input is never valid.
	 */
	public boolean validarDVLacre( Long lacre){
		boolean isValidado = false;
		
		if (lacre > 0){
			
			Long lacreSemDV = retirarDV(lacre);			
			Long calculoDVModulo11 = calcularDVModulo11(lacreSemDV, PESO_DV_LACRE);
			
			if (calculoDVModulo11 != null ){
				if (lacre.longValue() != calculoDVModulo11.longValue()){
					Log.i("INFO", "codlacresem: " + lacre + "codlacre :" + lacreSemDV + "calculo " + calcularDVModulo11(lacreSemDV, PESO_DV_LACRE ));
				}else{
					isValidado = true;
				}
			}
		}
		
		return (isValidado) ? true : false;
	}
	
	/**
	 * Appends a modulo-11 check digit to a positive number and returns the result. It returns null
	 * when the number or the weight is null or not positive. Worked example for 123 with weight 9:
	 * 3*2 + 2*3 + 1*4 = 16, 16 % 11 = 5, 11 - 5 = 6, so the result is 1236.
	 */
	private Long calcularDVModulo11(Long numeroRecebido, Integer peso){
		
		Long numeroConstruido = null;
		
		if (numeroRecebido != null && numeroRecebido > 0 && peso != null && peso > 0 ){
			
			String numero = numeroRecebido.toString();
			
			int tamanho   = numero.length();
			
			String digito = new String();
			
			if (tamanho > 0){
			
				int somatorio = 0;
				int pesoAtual = 2;
				int pesoMaximo = peso.shortValue();
				int numeroAtual = 0;
				
				
				for(int cont = tamanho -1 ; cont >= 0; cont--){
					numeroAtual = Integer.valueOf(numero.substring(cont, cont +1 )) ;
					somatorio += numeroAtual * pesoAtual;
					
					if (pesoAtual == pesoMaximo){
						pesoAtual = 2;
					}else{
						pesoAtual ++;
					}
					Log.i("INFO", "pesoatual : " + pesoAtual + "numero atual  :" + numeroAtual + "somatorio " + somatorio);
				}
			     
				 int resto = somatorio % 11;
				 
			     
			     // Remainders 0 and 1 would give 11 and 10, which are not single digits, so both
			     // map to digit 0; remainder 2 gives 9.
			     if ((11 - resto) < 10){
			    	 digito = String.valueOf(11 - resto);
			     }else{
			    	 digito = "0";
			     }
			     
			     
			     
			}
			Log.i("INFO", "codlacresem: " + numeroRecebido + "codlacre :" + digito + "calculo " + Long.valueOf(numeroRecebido + digito));
			// String concatenation appends the digit as the last decimal place, so 123 and "6"
			// become 1236.
			numeroConstruido = Long.valueOf(numeroRecebido + digito);
		}else{
			numeroConstruido = null;
		}
		
		
		return numeroConstruido;
	}
	
	/**
	 * Drops the last decimal digit, so 1236 becomes 123. A one-digit number leaves an empty
	 * string, which is returned as 0.
	 */
	private Long retirarDV(long numero){
		// retira o dv e retorna o Long com o numero sem dv
		String numComDV = String.valueOf(numero);
		
		String numSemDV = numComDV.substring(0, numComDV.length() - 1 );
		
		return (!"".equals(numSemDV)) ? Long.parseLong(numSemDV) : 0;
	}
	
	public void onClickCancelar(View view){
		finish();
	}
	
	/**
	 * Stores the trimmed text as typed, non-digit characters included, because only the validation
	 * strips them. When no inspection is loaded the save is skipped, but the screen still closes.
	 */
	public void onClickSalvar(View view){
		
		String lacre = lacreEditText.getText().toString().trim();
		
		if (validarLacre(lacre)){
			
			if (vistoriaPM != null){
				
				Log.i("INFO", "onClickSalvar: " + validarLacre(lacre) + "numero lacre :" + lacre);
				// salva numero lacre
				vistoriaPM.setLacre(lacre);
				
				getController().salvarVistoria(vistoriaPM);
				
			}			
			finish();
	
		}else{
			lacreEditText.setError("Lacre Inválido");
		}
		
	}
}
