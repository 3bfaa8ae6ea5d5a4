/*
 * Edits the free-text observation of the inspection being registered. onCreate adds a watcher that
 * keeps a character counter up to date, fetches the inspection from VistoriaEletronicaService and
 * loads its observation into the field. If no inspection is available, an error dialog closes the
 * screen. Saving trims the text, stores it on the inspection and passes the inspection to the
 * controller before closing, while cancelling closes without writing anything.
 */
package br.gov.pr.detran.vistoria.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.activities.base.VistoriaAbstractActivity;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.helpers.DialogHelper;
import br.gov.pr.detran.vistoria.services.VistoriaEletronicaService;
import br.gov.pr.detran.vistoria.widgets.dialog.DialogCallback;

/**
 * Tela de registro das observações da vistoria em andamento.
 */
public class ObservacoesActivity extends VistoriaAbstractActivity {

	/** Tamanho máximo da observação, o mesmo que o VistoriaPM guarda. */
	private static final int MAX_CARACTERES = 1024;

	private EditText observacoesEditText;

	private TextView contadorTextView;

	private VistoriaPM vistoriaPM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		setContentView(R.layout.activity_observacoes);

		observacoesEditText = (EditText) findViewById(R.id.observacoesEditText);
		contadorTextView = (TextView) findViewById(R.id.contadorTextView);

		TextView maxCaracteresTextView = (TextView) findViewById(R.id.maxCaracteresTextView);
		// This label is built from the constant once, when the screen opens.
		maxCaracteresTextView.setText("Limite: " + MAX_CARACTERES);

		TextWatcher observacoesTextWatcher = new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty text shows "--", one character shows "1 caracter", and five show "5
				// caracteres".
				String texto = TextUtils.isEmpty(s) ? "--" : new StringBuilder().append(s.length()).append(" caracter")
						.append(s.length() > 1 ? "es" : "").toString();
				contadorTextView.setText(texto);
			}

			public void afterTextChanged(Editable s) {
			}
		};
		observacoesEditText.addTextChangedListener(observacoesTextWatcher);

		vistoriaPM = VistoriaEletronicaService.getVistoriaEmRegistro();

		if (vistoriaPM == null) {
			DialogHelper.mostrarErro("A referência à Vistoria foi perdida.", new DialogCallback() {
				public void execute(Object... params) {
					ObservacoesActivity.this.finish();
				}
			});
			// The early return leaves vistoriaPM null, which makes onClickSalvar skip the write
			// and only close the screen.
			return;
		}

		// A null observation is shown as an empty field.
		observacoesEditText.setText(vistoriaPM.getObservacao() == null ? "" : vistoriaPM.getObservacao());
	}

	public void onClickCancelar(View view) {
		finish();
	}

	/**
	 * Grava a observação digitada na vistoria em andamento e fecha a tela.
	 */
	public void onClickSalvar(View view) {
		if (vistoriaPM != null) {
			// Trimming means text made only of spaces is saved as an empty string.
			vistoriaPM.setObservacao(observacoesEditText.getText().toString().trim());
			getController().salvarVistoria(vistoriaPM);
		}
		finish();
	}
}
