/*
 * Checked print-engine exception holding a cause or message, constructible only within this
 * package.
 */
package es.selbezo.mipf.mi13.MotorImp;

public class JMotorImpresionException extends Exception {

	private static final long serialVersionUID = 6926805189700519044L;

	JMotorImpresionException(Exception ex) {
		super(ex);
	}

	JMotorImpresionException(String mensaje) {

		super(mensaje);
	}

}
