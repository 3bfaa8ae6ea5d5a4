package br.gov.pr.detran.vistoria.lists.holders;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Classe para definir uma estrutura otimizada para o preenchimento 
 * da listagem de vistorias.
 * 
 */
public class ItemVistoriaViewHolder {
	
	/** Campo referente ao tipo de identificacao do veiculo. */
	private TextView tipoIdentificacaoTextView;
	
	/** Campo referente a identificacao do veiculo. */
	private TextView identificacaoVeiculoTextView;
	
	/** Campo referente a data de realizacao da vistoria no veiculo. */
	private TextView dataRealizacaoTextView;
	
	/** Campo referente a imagem com informacoes sobre o status da vistoria e envio do pacote. */
	private ImageView statusImageView;

	/**
	 * @return the tipoIdentificacaoTextView
	 */
	public TextView getTipoIdentificacaoTextView() {
		// Null until setTipoIdentificacaoTextView is called; the holder does not inflate or look
		// up views itself.
		return tipoIdentificacaoTextView;
	}

	/**
	 * @param tipoIdentificacaoTextView the tipoIdentificacaoTextView to set
	 */
	public void setTipoIdentificacaoTextView(final TextView tipoIdentificacaoTextView) {
		this.tipoIdentificacaoTextView = tipoIdentificacaoTextView;
	}

	/**
	 * @return the identificacaoVeiculoTextView
	 */
	public TextView getIdentificacaoVeiculoTextView() {
		return identificacaoVeiculoTextView;
	}

	/**
	 * @param identificacaoVeiculoTextView the identificacaoVeiculoTextView to set
	 */
	public void setIdentificacaoVeiculoTextView(final TextView identificacaoVeiculoTextView) {
		this.identificacaoVeiculoTextView = identificacaoVeiculoTextView;
	}

	/**
	 * @return the dataRealizacaoTextView
	 */
	public TextView getDataRealizacaoTextView() {
		return dataRealizacaoTextView;
	}

	/**
	 * @param dataRealizacaoTextView the dataRealizacaoTextView to set
	 */
	public void setDataRealizacaoTextView(final TextView dataRealizacaoTextView) {
		this.dataRealizacaoTextView = dataRealizacaoTextView;
	}

	/**
	 * @return the statusImageView
	 */
	public ImageView getStatusImageView() {
		// The same image view is reused across recycled rows, so each fill must set it again or
		// the previous row's status stays shown.
		return statusImageView;
	}

	/**
	 * @param statusImageView the statusImageView to set
	 */
	public void setStatusImageView(final ImageView statusImageView) {
		// Each field is set once when the row view is created and read on every later fill of that
		// row.
		this.statusImageView = statusImageView;
	}
	
}
