package es.selbezo.mipf.componentes;

/**
 * Control de una referencia catastral de 20 caracteres: parcela (7), hoja (7), cargo (4) y dos
 * letras de control, la primera de parcela y cargo y la segunda de hoja y cargo.
 */
public class ReferenciaCatastral {

	private static final int[] PESOS = {13, 15, 12, 5, 4, 17, 9, 21, 3, 7, 1};
	private static final String LETRAS_CONTROL = "MQWERTYUIOPASDFGHJKLBZX";
	private static final String ALFABETO = "ABCDEFGHIJKLMN\u00d1OPQRSTUVWXYZ";

	public static boolean esCorrectaReferenciaCatastral(String referencia) {
		if (referencia == null || referencia.length() != 20) return false;
		String ref = referencia.toUpperCase();
		String cargo = ref.substring(14, 18);
		try {
			return ref.charAt(18) == letraControl(ref.substring(0, 7) + cargo)
					&& ref.charAt(19) == letraControl(ref.substring(7, 14) + cargo);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private static char letraControl(String caracteres) {
		int suma = 0;
		for (int i = 0; i < PESOS.length; i++) {
			char c = caracteres.charAt(i);
			int valor;
			if (Character.isDigit(c)) valor = c - '0';
			else if (ALFABETO.indexOf(c) > -1) valor = ALFABETO.indexOf(c) + 1;
			else throw new IllegalArgumentException("Car\u00e1cter no v\u00e1lido: " + c);
			suma += valor * PESOS[i];
		}
		return LETRAS_CONTROL.charAt(suma % 23);
	}
}
