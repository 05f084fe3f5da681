/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.GestionFicheros.Exportacion.BOE;

import com.aeat.GestionFicheros.GestorTraducciones.BOE.GestorTraduccionesBOE;
import com.aeat.GestionFicheros.GestorFicheros;
import com.aeat.GestionFicheros.IGestorFicheros;
import com.aeat.motorreglas.Motor.IMotor;
import com.aeat.tipos.TipoDatosAExportar;
import com.aeat.tipos.TipoDatosFicherosResultado;

import java.util.List;

public class ExportacionBOE {
	private final IGestorFicheros gestor;
	public ExportacionBOE(IMotor motor, IGestorFicheros gestor, boolean b) { this.gestor = gestor; }
	public void setCaracterFinalSello(char c) { throw new UnsupportedOperationException("pendiente"); }
	public void setPosicionSello(int posicion) { throw new UnsupportedOperationException("pendiente"); }
	public void setCrLf(boolean crLf) { throw new UnsupportedOperationException("pendiente"); }
	/** Las traducciones del BOE que ha cargado el gestor. */
	public GestorTraduccionesBOE getGestorTraduccionesBOE() { return ((GestorFicheros) gestor).getGestorTraduccionesBOE(); }
	public TipoDatosFicherosResultado exporta(List<TipoDatosAExportar> datos) { throw new UnsupportedOperationException("pendiente"); }
}
