/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.motorreglas.Motor;

import java.util.Locale;

/**
 * Funciones propias del motor (nifvalido, niffisica, nifjuridica, sin distinguir mayúsculas);
 * cualquier otro nombre pasa a la clase de funciones del modelo.
 */
public class FuncionesMotor implements IValidador {

	private static final String LETRAS_DNI = "TRWAGMYFPDXBNJZSQVHLCKE";
	private static final String LETRAS_CIF = "JABCDEFGHI";

	private IMotor motor;

	public void constructor(IMotor motor) {
		this.motor = motor;
	}

	public Object ejecutarFuncion(String nombreFuncion, Object[] parametros) {
		String nif = parametros == null || parametros.length == 0 || parametros[0] == null ? "" : parametros[0].toString().trim().toUpperCase(Locale.ROOT);
		if (nombreFuncion.equalsIgnoreCase("nifvalido")) return Boolean.valueOf(esPersonaFisica(nif) || esCif(nif));
		if (nombreFuncion.equalsIgnoreCase("niffisica")) return Boolean.valueOf(esPersonaFisica(nif));
		if (nombreFuncion.equalsIgnoreCase("nifjuridica")) return Boolean.valueOf(esCif(nif));
		return motor.getInterfazParaEjecutarFuncionesDelModelo().ejecutarFuncion(nombreFuncion, parametros);
	}

	/**
	 * DNI (8 cifras y letra), NIE (X, Y o Z, que valen 0, 1 o 2, 7 cifras y letra) o K, L, M con
	 * 7 cifras y letra: la letra es la de la posición número % 23.
	 */
	private static boolean esPersonaFisica(String nif) {
		if (!nif.matches("([0-9XYZ][0-9]{7}|[KLM][0-9]{7})[A-Z]")) return false;
		char primero = nif.charAt(0);
		String cifras;
		if (Character.isDigit(primero)) cifras = nif.substring(0, 8);
		else if ("XYZ".indexOf(primero) >= 0) cifras = "XYZ".indexOf(primero) + nif.substring(1, 8);
		else cifras = nif.substring(1, 8);
		return nif.charAt(8) == LETRAS_DNI.charAt(Integer.parseInt(cifras) % 23);
	}

	/**
	 * CIF: letra de entidad, 7 cifras y control. Se suman las cifras pares y, de las impares, las
	 * cifras de su doble; el dígito de control es (10 - suma % 10) % 10 y la letra de control la
	 * de esa posición en JABCDEFGHI. P, Q, R, S, W y N llevan letra; A, B, E y H dígito; el resto
	 * cualquiera de los dos.
	 */
	private static boolean esCif(String nif) {
		if (!nif.matches("[ABCDEFGHJNPQRSUVW][0-9]{7}[0-9A-J]")) return false;
		int suma = 0;
		for (int i = 0; i < 7; i++) {
			int cifra = nif.charAt(1 + i) - '0';
			suma += i % 2 == 1 ? cifra : (2 * cifra) / 10 + (2 * cifra) % 10;
		}
		int digito = (10 - suma % 10) % 10;
		char control = nif.charAt(8);
		boolean esLetra = control == LETRAS_CIF.charAt(digito);
		boolean esDigito = control == (char) ('0' + digito);
		if ("PQRSWN".indexOf(nif.charAt(0)) >= 0) return esLetra;
		if ("ABEH".indexOf(nif.charAt(0)) >= 0) return esDigito;
		return esLetra || esDigito;
	}
}
