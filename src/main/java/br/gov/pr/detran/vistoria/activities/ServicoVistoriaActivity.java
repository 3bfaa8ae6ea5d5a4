/*
 * Shows, as a menu, the services available for the inspection reason passed in the intent, and
 * forwards the chosen service to TipoPessoaActivity. onCreate asks the controller to validate the
 * reason before building any view. The extras bundle read there is kept in args; each menu action
 * adds the service code to it and passes the whole bundle on to the next screen.
 */
package br.gov.pr.detran.vistoria.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.activities.base.VistoriaAbstractActivity;
import br.gov.pr.detran.vistoria.domains.enums.MensagemVistoria;
import br.gov.pr.detran.vistoria.enumeration.MotivoVistoria;
import br.gov.pr.detran.vistoria.enumeration.ServicoMotivoVistoria;
import br.gov.pr.detran.vistoria.helpers.DialogHelper;
import br.gov.pr.detran.vistoria.widgets.button.menu.VistoriaMenuAction;
import br.gov.pr.detran.vistoria.widgets.button.menu.VistoriaMenuBuilder;
import br.gov.pr.detran.vistoria.widgets.button.menu.VistoriaMenuItem;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ServicoVistoriaActivity extends VistoriaAbstractActivity {

	private int idMotivoVistoria;
	/**
	 * Incoming extras, reused and extended as the extras of the next screen. The field stays null
	 * when the intent had none.
	 */
	private Bundle args;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		// Without extras idMotivoVistoria stays 0, and the controller's validation decides what
		// happens next.
		if (!(getIntent().getExtras() == null)) {
			args = getIntent().getExtras();
			this.idMotivoVistoria = args.getInt("motivoVistoria");
		}

		int msgId = getController().validarSelecaoMotivo(this.idMotivoVistoria);

		if (MensagemVistoria.SUCESSO.getId() == msgId) {
			setContentView(R.layout.activity_servico_vistoria);
			carregarOpcoesServico();
		} else {
			String msg = MensagemVistoria.getMensagemVistoriaEnum(msgId).getMensagem();
			// On any message other than SUCESSO the layout is never set, so no menu is built.
			DialogHelper.mostrarErroFatal(msg);
		}
	}
	

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	public void onClickCancelar(View view) {
		finish();
	}

	@SuppressLint("InflateParams")
	private void carregarOpcoesServico() {

		MotivoVistoria motivoVistoria = MotivoVistoria.getMotivoVistoria(this.idMotivoVistoria);

		ServicoMotivoVistoria[] servicos = motivoVistoria.getListaServico();

		final List<VistoriaMenuItem> items = new ArrayList<VistoriaMenuItem>(0);

		for (ServicoMotivoVistoria servico : servicos) {

			VistoriaMenuItem item = new VistoriaMenuItem();

			final int codigoServico = servico.getCodigo();

			item.setId(codigoServico);
			// The label skips the first six characters of the description, so every description
			// must be at least six characters long or substring throws.
			item.setLabel(servico.getDescricao().substring(6).trim());
			item.setIconRes(obterIdIcone(servico.getDescricao()));

			item.setAction(new VistoriaMenuAction() {

				@Override
				public void execute() {

					// The same args bundle is written on every click, so a later choice overwrites
					// the earlier service code.
					args.putInt("servico", codigoServico);

					Intent intentTipoPessoa = new Intent(ServicoVistoriaActivity.this, TipoPessoaActivity.class);
					intentTipoPessoa.putExtras(args);
					startActivity(intentTipoPessoa);
				}
			});

			items.add(item);
		}

		new VistoriaMenuBuilder(this).gerarOpcoesMenu((LinearLayout)findViewById(R.id.servicoLayout), items);

		TextView tituloServicoTextView = (TextView)findViewById(R.id.tituloServicoTextView);

		tituloServicoTextView.setText(getString(R.string.title_servicos_motivo, motivoVistoria.getDescricao()));
	}

	/**
	 * Builds a drawable name from the first four characters of the description: lowercased, with
	 * an underscore inserted after the second character and "ic_" in front, so "AB12 ..." looks up
	 * ic_ab_12. A description that is null or shorter than four characters keeps the system
	 * ic_delete icon. A name with no matching drawable makes getIdentifier return 0.
	 */
	private int obterIdIcone(String nomeServico) {

		String sufixo = null;

		if (nomeServico != null && nomeServico.length() >= 4) {
			sufixo = nomeServico.substring(0, 4);
		}

		int identifier = android.R.drawable.ic_delete;

		if (sufixo != null) {

			sufixo = sufixo.toLowerCase(new Locale("pt_BR"));
			sufixo = sufixo.substring(0, 2).concat("_").concat(sufixo.substring(2));
			identifier = getResources().getIdentifier("ic_".concat(sufixo), "drawable", "br.gov.pr.detran.vistoria");
		}

		return identifier;
	}
}
