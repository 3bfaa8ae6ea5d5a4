package br.gov.pr.detran.vistoria.lists.holders;

import android.widget.Switch;
import android.widget.TextView;

/**
 * Holds the views of one damage row so they are looked up once per row view and reused when the
 * list recycles it. Both fields stay null until the setters are called.
 */
public class ItemAvariaViewHolder {

	/** Campo referente a descricao da avaria. */
	private TextView descricaoAvariaTextView;
	
	/** Status de exclusao, nao exclusao, da avaria. */
	private Switch statusAvariaSwitch;

	/**
	 * @return the descricaoAvariaTextView
	 */
	public TextView getDescricaoAvariaTextView() {
		return descricaoAvariaTextView;
	}

	/**
	 * @param descricaoAvariaTextView the descricaoAvariaTextView to set
	 */
	public void setDescricaoAvariaTextView(final TextView descricaoAvariaTextView) {
		this.descricaoAvariaTextView = descricaoAvariaTextView;
	}

	/**
	 * @return the statusAvariaSwitch
	 */
	public Switch getStatusAvariaSwitch() {
		return statusAvariaSwitch;
	}

	/**
	 * @param statusAvariaSwitch the statusAvariaSwitch to set
	 */
	public void setStatusAvariaSwitch(final Switch statusAvariaSwitch) {
		this.statusAvariaSwitch = statusAvariaSwitch;
	}
}
