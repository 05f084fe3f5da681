package es.selbezo.mipf.mi13.motor;

import com.aeat.GestionFicheros.Exportacion.BOE.ExportacionBOE;
import com.aeat.GestionFicheros.IGestorFicheros;
import com.aeat.motorreglas.Motor.IMotor;

import es.selbezo.mipf.mi13.Mipfj;

/**
 * Exportación a ficheros del BOE de la declaración del motor. Sólo se exportan las páginas del
 * modelo con que se ha arrancado el programa, aunque el gestor tenga las traducciones de todos.
 */
public class ExportacionDeBOE extends ExportacionBOE {

	public ExportacionDeBOE(IMotor motor, IGestorFicheros gestor, boolean b) {
		super(motor, gestor, b);
		if (getGestorTraduccionesBOE() != null)
			getGestorTraduccionesBOE().getTablas().removeIf(tabla -> !tabla.getPropiedadesTabla().get("CONSTANTE").startsWith("<T" + Mipfj.getsModelo()));
	}
}
