/*
 * Lists every identification type as a menu once the controller accepts the reason, service and
 * person type carried in the intent extras. Choosing a type adds its code to the shared extras
 * bundle and opens the matching identification screen for a result. A failed validation shows a
 * fatal error instead of the layout.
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
import br.gov.pr.detran.vistoria.enumeration.TipoIdentificacao;
import br.gov.pr.detran.vistoria.helpers.DialogHelper;
import br.gov.pr.detran.vistoria.widgets.button.menu.VistoriaMenuAction;
import br.gov.pr.detran.vistoria.widgets.button.menu.VistoriaMenuBuilder;
import br.gov.pr.detran.vistoria.widgets.button.menu.VistoriaMenuItem;

import java.util.ArrayList;
import java.util.List;

public class TipoIdentificacaoActivity extends VistoriaAbstractActivity {

	/**
	 * Incoming extras, passed on to the next screen with the chosen identification type added.
	 */
	private Bundle args;
	private int idMotivoVistoria;
	private int idServico;
	private int idTipoPessoa;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		// Missing extras leave all three ids at 0 for the controller's validation to judge.
		if (!(getIntent().getExtras() == null)) {
			this.args = getIntent().getExtras();
			this.idMotivoVistoria = args.getInt("motivoVistoria");
			this.idServico = args.getInt("servico");
			this.idTipoPessoa = args.getInt("tipoPessoa");
			
		}

		int msgId = getController().validarSelecaoTipoPessoa(this.idMotivoVistoria, this.idServico, this.idTipoPessoa);

		if (MensagemVistoria.SUCESSO.getId() == msgId) {
			setContentView(R.layout.activity_tipo_identificacao);
			carregarOpcoesIdentificacao();
		} else {
			String msg = MensagemVistoria.getMensagemVistoriaEnum(msgId).getMensagem();
			DialogHelper.mostrarErroFatal(msg);
		}
	}

	public void onClickVoltar(View view) {
		finish();
	}

	@SuppressLint("InflateParams")
	private void carregarOpcoesIdentificacao() {

		TipoIdentificacao[] tiposIdentificacao = TipoIdentificacao.values();

		List<VistoriaMenuItem> items = new ArrayList<VistoriaMenuItem>(0);

		for (final TipoIdentificacao tpIdentificacao : tiposIdentificacao) {

			VistoriaMenuItem item = new VistoriaMenuItem();

			final int codigoTipoIdentificacao = tpIdentificacao.getCodigo();
			
			
			item.setId(codigoTipoIdentificacao);
			item.setLabel(tpIdentificacao.getDescricao());
			item.setIconRes(obterIconRes(tpIdentificacao));

			item.setAction(new VistoriaMenuAction() {

				@Override
				public void execute() {

					// The code captured when the menu was built is turned back into a constant
					// here, to pick the target screen.
					TipoIdentificacao tipoIdentificacaoSelecionado = TipoIdentificacao.getTipoIdentificacao(codigoTipoIdentificacao);

					args.putInt("tipoIdentificacao", tipoIdentificacaoSelecionado.getCodigo());

					Intent intent = new Intent();

					// PLACA and RENAVAM have their own screens; every other type, CHASSI included,
					// goes to the chassis screen.
					if (TipoIdentificacao.PLACA == tipoIdentificacaoSelecionado) {
						intent.setClass(TipoIdentificacaoActivity.this, IdentificacaoPlacaActivity.class);
					} else if (TipoIdentificacao.RENAVAM == tipoIdentificacaoSelecionado) {
						intent.setClass(TipoIdentificacaoActivity.this, IdentificacaoRenavamActivity.class);
					} else {
						intent.setClass(TipoIdentificacaoActivity.this, IdentificacaoChassiActivity.class);
					}

					intent.putExtras(args);
					// Unlike the earlier steps, this screen starts the next one for a result, and
					// the request code is the reason id rather than a fixed constant.
					startActivityForResult(intent, idMotivoVistoria);
				}
			});

			items.add(item);
		}

		new VistoriaMenuBuilder(this).gerarOpcoesMenu((LinearLayout)findViewById(R.id.tipoIdentificacaoLayout), items);
	}
	
	/**
	 * Maps each identification type to its icon. Any constant outside the three cases keeps the
	 * system ic_delete icon.
	 */
	private int obterIconRes(TipoIdentificacao identificacao){
		
		int iconId = android.R.drawable.ic_delete;
		
		switch (identificacao) {

			case PLACA:
				iconId = R.drawable.ic_tipo_placa;
				break;
	
			case RENAVAM:
				iconId = R.drawable.ic_tipo_renavan;
				break;
	
			case CHASSI:
				iconId = R.drawable.ic_tipo_chassi;
				break;
	
			default:
				break;
		}
		
		return iconId;
	}
}
