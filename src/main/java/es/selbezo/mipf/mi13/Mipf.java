package es.selbezo.mipf.mi13;

import javax.swing.JFrame;

/**
 * Ventana principal del programa.
 */
public class Mipf extends JFrame {

	private static final long serialVersionUID = 1L;

	/** Primer día de la campaña (ddmmaaaa). Es estático: se lee también sin ventana abierta. */
	public static final String FECHA_INICIO_CAMPANYA = "01042013";

	public Mipf() {
		super("MIPF " + es.selbezo.mipf.aplicacion.Constantes.getEjercicioString());
	}

	/**
	 * Cierto si la versión de Java es posterior a la 10.
	 */
	public static boolean esVersionMayor10() {
		return Runtime.version().feature() > 10;
	}

	public void configurarImpresion() {
		throw new UnsupportedOperationException("pendiente");
	}
}
