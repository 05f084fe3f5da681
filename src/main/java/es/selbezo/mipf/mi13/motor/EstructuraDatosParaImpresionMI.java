package es.selbezo.mipf.mi13.motor;

import com.aeat.GestionFicheros.IGestorFicheros;
import com.aeat.motorreglas.Motor.IMotor;

/**
 * Estructura de datos para la impresión de los ficheros del módulo de impresión (MI).
 */
public class EstructuraDatosParaImpresionMI extends EstructuraDatosParaImpresion {

	public EstructuraDatosParaImpresionMI(IGestorFicheros gestor, IMotor motor) {
		super(gestor, motor);
	}
}
