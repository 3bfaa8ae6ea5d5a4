/*
 * Converts coordinates between several forms: decimal text, six-decimal strings, integers scaled
 * by 1E6, and rational degrees/minutes/seconds text shaped like "d/1,m/1,s/1000". The methods are
 * static and independent of each other.
 */
package br.gov.pr.detran.vistoria.util;

import java.util.Locale;

public class CoordenadaUtil {
	public static int toInt(String strCoordenada) {
		// A comma is accepted as the decimal separator, and the cast truncates toward zero:
		// "-25,4321234" becomes -25.4321234, which scales to -25432123.4 and casts to -25432123.
		double num = Double.parseDouble(strCoordenada.replace(",", "."));
		return (int) (num * 1E6);
	}

	public static String doubleToString(Double coordenada) {
		// The default locale may print a comma, so it is turned back into a dot: 1.5 gives
		// "1.500000" in any locale.
		return (coordenada != null)
			? String.format(Locale.getDefault(), "%.6f", coordenada).replace(",", ".")
			: "";
	}

	public static Double truncaCoordenada(Double coordenada) {
		// The value is rounded to six decimals by formatting and parsing it again. Null gives 0
		// rather than null.
		return (coordenada != null)
			? Double.parseDouble(String.format(Locale.getDefault(), "%.6f", coordenada).replace(",", "."))
			: 0D;
	}

	public static String doubleToString(String coordenada) {
		return (coordenada != null)
			? String.format(Locale.getDefault(), "%.6f", Double.parseDouble(coordenada.replace(",", "."))).replace(",", ".")
			: "";
	}

	public static String doubleToDMS(double valor) {
		// Whole degrees and whole minutes are taken by flooring, and the remainder is given as
		// thousandths of a second. For example, 25.5 gives 25, then 30, then 0.0, so the result is
		// "25/1,30/1,0.0/1000".
		int num1 = (int) Math.floor(valor);
		int num2 = (int) Math.floor((valor - num1) * 60);
		double num3 = (valor - (num1 + num2/60.0)) * 3600000.0;

		return num1 + "/1," + num2 + "/1," + num3 + "/1000";
	}

	public static double DMSToDouble(String stringDMS) {
		// A trailing S or W makes the result negative: "25/1,30/1,0/1000S" gives 25 + 30/60 + 0 =
		// 25.5, which is returned as -25.5. The input must have three comma-separated parts, and
		// each part must contain a slash, or indexing throws.
		int sinal = (stringDMS.endsWith("S")||stringDMS.endsWith("W")) ? 1 : 0;

		String aux = stringDMS.replace("N", "");
		aux = aux.replace("S", "");
		// Only a trailing E is the direction: one inside a number is its exponent ("1.5E-9").
		aux = aux.endsWith("E") ? aux.substring(0, aux.length() - 1) : aux;
		aux = aux.replace("W", "");

		String DMS[] = aux.split(",",3);

		String stringD[] = DMS[0].split("/",2);
		Double D0 = Double.valueOf(stringD[0]);
		Double D1 = Double.valueOf(stringD[1]);
		Double FloatD = D0/D1;

		String stringM[] = DMS[1].split("/",2);
		Double M0 = Double.valueOf(stringM[0]);
		Double M1 = Double.valueOf(stringM[1]);
		Double FloatM = M0/M1;

		String stringS[] = DMS[2].split("/",2);
		Double S0 = Double.valueOf(stringS[0]);
		Double S1 = Double.valueOf(stringS[1]);
		Double FloatS = S0/S1;

		double result = Double.valueOf(FloatD + (FloatM/60) + (FloatS/3600));
		if (sinal == 1) result = 0 - result;

		return result;
	}
}
