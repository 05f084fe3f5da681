package es.selbezo.mipf.componentes;

/**
 * Control de una cuenta bancaria española de 20 dígitos: entidad (4), oficina (4), dígitos de
 * control (2) y número de cuenta (10).
 */
public class AEATControlCuenta {

	private static final int[] PESOS = {1, 2, 4, 8, 5, 10, 9, 7, 3, 6};

	/**
	 * @return 0 si la cuenta es correcta, 1 si no tiene 20 dígitos, 2 si falla el primer dígito
	 *         de control y 3 si falla el segundo
	 */
	public static int controlaCuenta(String cuenta) {
		if (cuenta == null || !cuenta.matches("[0-9]{20}")) return 1;
		if (digitoControl("00" + cuenta.substring(0, 8)) != cuenta.charAt(8) - '0') return 2;
		if (digitoControl(cuenta.substring(10)) != cuenta.charAt(9) - '0') return 3;
		return 0;
	}

	/**
	 * Dígito de control de diez dígitos: once menos la suma ponderada módulo once (11 da 0, 10 da 1).
	 */
	private static int digitoControl(String digitos) {
		int suma = 0;
		for (int i = 0; i < 10; i++) suma += (digitos.charAt(i) - '0') * PESOS[i];
		int digito = 11 - suma % 11;
		if (digito == 11) return 0;
		if (digito == 10) return 1;
		return digito;
	}
}
