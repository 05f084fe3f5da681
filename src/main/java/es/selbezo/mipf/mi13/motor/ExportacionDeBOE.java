package es.selbezo.mipf.mi13.motor;

import com.aeat.GestionFicheros.Exportacion.BOE.ExportacionBOE;
import com.aeat.GestionFicheros.IGestorFicheros;
import com.aeat.motorreglas.Motor.IMotor;

/**
 * Exportación a ficheros del BOE de la declaración del motor.
 */
public class ExportacionDeBOE extends ExportacionBOE {

	public ExportacionDeBOE(IMotor motor, IGestorFicheros gestor, boolean b) {
		super(motor, gestor, b);
	}
}
