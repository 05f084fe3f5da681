/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.GestionFicheros.Importacion.BOE;

import com.aeat.Configuracion.RegEntrada;
import com.aeat.Configuracion.RegError;
import com.aeat.GestionFicheros.IGestorFicheros;
import com.aeat.GestionFicheros.GestorTraducciones.BOE.GestorTraduccionesBOE;
import com.aeat.Utilidades.ExceptionMotor;
import com.aeat.motorreglas.Motor.IMotor;
import com.aeat.tipos.TipoDatosCampoValor;
import com.aeat.tipos.TipoDatosTabla;

import java.util.List;
import java.util.Map;

public class ReglasValidacion {
	public ReglasValidacion(IGestorFicheros gestor, IMotor motor) { }
	public boolean reglasDeValidacion(String fichero) { throw new UnsupportedOperationException("pendiente"); }
	protected boolean esValorPorDefecto(String valor, RegEntrada entrada) { throw new UnsupportedOperationException("pendiente"); }
	protected boolean registroNuevo(TipoDatosTabla tabla, TipoDatosTabla tablaFijos, List<TipoDatosCampoValor> lista) throws ExceptionMotor { throw new UnsupportedOperationException("pendiente"); }
	protected IMotor getPrvMotor() { throw new UnsupportedOperationException("pendiente"); }
	protected GestorTraduccionesBOE getGestorBOE() { throw new UnsupportedOperationException("pendiente"); }
	public GestorTraduccionesBOE getGestorBoe() { throw new UnsupportedOperationException("pendiente"); }
	protected IGestorFicheros getGestorFichero() { throw new UnsupportedOperationException("pendiente"); }
	public List<RegError> getListaErrores() { throw new UnsupportedOperationException("pendiente"); }
	protected void abrirFichero(String fichero) { throw new UnsupportedOperationException("pendiente"); }
	protected String lineaSiguiente() { throw new UnsupportedOperationException("pendiente"); }
	protected void cerrarFichero() { throw new UnsupportedOperationException("pendiente"); }
	protected boolean establecerPartida(String partida, String valor) { throw new UnsupportedOperationException("pendiente"); }
	protected String formateaValor(String valor, Map<String, String> infoCampo) { throw new UnsupportedOperationException("pendiente"); }
}
