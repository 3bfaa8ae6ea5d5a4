package br.gov.pr.detran.vistoria.activities.base;

import br.gov.pr.detran.vistoria.domains.pms.base.BasePM;

/**
 * Interface que auxilia na comunicação entre a camada NAVEGAÇÂO e o ponto de apresentação.
 */
public interface PresentationModelActivity {

	/**
	 * Returns the presentation model holding the screen's data.
	 */
	BasePM<?> recuperarPM();

	/**
	 * Fills the screen from the given presentation model.
	 */
	void popularTela(BasePM<?> pm);

}
