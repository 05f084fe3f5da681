package es.selbezo.mipf.componentes;

import com.aeat.Utilidades.ExceptionMotor;

/**
 * Excepción del programa. Es una ExceptionMotor, pues se lanza dentro de las reglas del motor.
 */
public class Excepcion extends ExceptionMotor {

	private static final long serialVersionUID = 1L;

	public Excepcion(String mensaje) {
		super(mensaje);
	}
}
