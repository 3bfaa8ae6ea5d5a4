/*
 * Lists every person type as a menu once the controller accepts the reason and service read from
 * the intent extras. On a choice it adds the person type code to those extras and opens
 * TipoIdentificacaoActivity. The bundle is kept in args, so the next screen receives everything
 * collected so far plus the new key. A failed validation shows a fatal error instead of the
 * layout.
 */
package br.gov.pr.detran.vistoria.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.activities.base.VistoriaAbstractActivity;
import br.gov.pr.detran.vistoria.domains.enums.MensagemVistoria;
import br.gov.pr.detran.vistoria.enumeration.TipoPessoa;
import br.gov.pr.detran.vistoria.helpers.DialogHelper;
import br.gov.pr.detran.vistoria.widgets.button.menu.VistoriaMenuAction;
import br.gov.pr.detran.vistoria.widgets.button.menu.VistoriaMenuBuilder;
import br.gov.pr.detran.vistoria.widgets.button.menu.VistoriaMenuItem;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

public class TipoPessoaActivity extends VistoriaAbstractActivity {

	private int idMotivoVistoria;
	private int idServico;
	/**
	 * Incoming extras, written to by the menu actions. The field stays null when the intent had
	 * none.
	 */
	private Bundle args;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		if (!(getIntent().getExtras() == null)) {
			args = getIntent().getExtras();
			this.idMotivoVistoria = args.getInt("motivoVistoria");
			this.idServico = args.getInt("servico");
		}

		// Validation runs before setContentView; any result other than SUCESSO shows a fatal error
		// and leaves the menu unbuilt.
		int msgId = getController().validarSelecaoServico(this.idMotivoVistoria, this.idServico);

		if (MensagemVistoria.SUCESSO.getId() == msgId) {
			setContentView(R.layout.activity_tipo_pessoa);
			carregarOpcoesPessoa();
		} else {
			String msg = MensagemVistoria.getMensagemVistoriaEnum(msgId).getMensagem();
			DialogHelper.mostrarErroFatal(msg);
		}
	}

	public void onClickVoltar(View view) {
		finish();
	}

	@SuppressLint("InflateParams")
	private void carregarOpcoesPessoa() {

		TipoPessoa[] tiposPessoa = TipoPessoa.values();

		List<VistoriaMenuItem> items = new ArrayList<VistoriaMenuItem>(0);

		for (final TipoPessoa tpPessoa : tiposPessoa) {

			VistoriaMenuItem item = new VistoriaMenuItem();

			final int codigoTipoPessoa = tpPessoa.getCodigo();

			item.setId(codigoTipoPessoa);
			item.setLabel(tpPessoa.getDescricao());
			// Only PESSOA_FISICA gets the individual icon; every other person type gets the
			// legal-entity icon.
			item.setIconRes(TipoPessoa.PESSOA_FISICA.equals(tpPessoa) ? R.drawable.ic_pessoa_fisica : R.drawable.ic_pessoa_juridica);

			item.setAction(new VistoriaMenuAction() {

				@Override
				public void execute() {

					TipoPessoa tipoPessoaSelecionado = TipoPessoa.getTipoPessoa(codigoTipoPessoa);

					// Writes into the shared args bundle, so the latest choice replaces any
					// earlier tipoPessoa value before the bundle is copied into the intent.
					args.putInt("tipoPessoa", tipoPessoaSelecionado.getCodigo());

					Intent intentTipoIdentificacao = new Intent(TipoPessoaActivity.this, TipoIdentificacaoActivity.class);
					intentTipoIdentificacao.putExtras(args);
					startActivity(intentTipoIdentificacao);
				}
			});

			items.add(item);
		}

		new VistoriaMenuBuilder(this).gerarOpcoesMenu((LinearLayout)findViewById(R.id.tipoPessoaLayout), items);
	}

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
}
