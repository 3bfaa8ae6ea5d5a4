package br.gov.pr.detran.vistoria.widgets.gallery;

import android.content.Context;

import java.util.Date;

/**
 * Utilitários da galeria: largura da tela e contagem de horas e dias entre datas.
 */
public class Utils {

	/**
	 * Durations are fixed: a day is exactly 24 h, not a calendar day.
	 */
	private static final long MILIS_HORA = 60L * 60L * 1000L;
	private static final long MILIS_DIA = 24L * MILIS_HORA;

	private Context context;

	/**
	 * @param context contexto de onde se obtém a tela.
	 */
	public Utils(Context context) {
		this.context = context;
	}

	/**
	 * Largura atual da tela, em pixels.
	 * 
	 * @return a largura da tela em px.
	 */
	public int getScreenWidth() {
		// Delegates so that both galleries read the screen size the same way.
		return new br.gov.pr.detran.vistoria.widgets.photo.Utils(context).getScreenWidth();
	}

	/**
	 * Horas inteiras entre duas datas (divisão inteira: 10 h 59 min contam como 10).
	 * 
	 * @param inicio data inicial.
	 * @param fim data final.
	 * @return as horas completas de <code>inicio</code> até <code>fim</code>; 0 se alguma data
	 *         for nula.
	 */
	public static long contaHoras(Date inicio, Date fim) {
		// Integer division truncates toward zero. With fim 90 min before inicio, the result is -1,
		// not -2.
		return diferenca(inicio, fim) / MILIS_HORA;
	}

	/**
	 * Dias inteiros (de 24 h) entre duas datas, por divisão inteira.
	 * 
	 * @param inicio data inicial.
	 * @param fim data final.
	 * @return os dias completos de <code>inicio</code> até <code>fim</code>; 0 se alguma data
	 *         for nula.
	 */
	public static long contaDias(Date inicio, Date fim) {
		// 23 h that span midnight still count as 0 days.
		return diferenca(inicio, fim) / MILIS_DIA;
	}

	private static long diferenca(Date inicio, Date fim) {
		if (inicio == null || fim == null) {
			return 0;
		}
		// The result is negative when fim is earlier than inicio; it is not clamped.
		return fim.getTime() - inicio.getTime();
	}
}
