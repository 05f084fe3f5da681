package es.selbezo.mipf.mi13.motor;

/**
 * Titulares de una declaración. El nombre único es también el del puntero del motor.
 */
public enum Declarantes {
	DECLARANTE, CONYUGE, HIJO1, HIJO2, CONJUNTA;

	/**
	 * @param titular el nombre único del titular, sin importar mayúsculas
	 * @throws IllegalArgumentException si no es ningún titular
	 */
	public static Declarantes parseString(String titular) {
		return valueOf(titular.trim().toUpperCase());
	}

	public String getNombreUnico() {
		return name();
	}
}
