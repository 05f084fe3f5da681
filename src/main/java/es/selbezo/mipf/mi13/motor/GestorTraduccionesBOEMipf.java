package es.selbezo.mipf.mi13.motor;

import com.aeat.GestionFicheros.GestorTraducciones.BOE.GestorTraduccionesBOE;
import com.aeat.motorreglas.Motor.IMotor;

/**
 * Gestor de las traducciones del BOE de los modelos MIPF.
 */
public class GestorTraduccionesBOEMipf extends GestorTraduccionesBOE {

	/** Páginas leídas del fichero. */
	public static String vectorPaginasLeidoDelFichero = "";

	public GestorTraduccionesBOEMipf(IMotor motor) {
		super(motor);
	}
}
