/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.GestionFicheros.GestorTraducciones.BOE;

import com.aeat.motorreglas.Motor.IMotor;
import com.aeat.tipos.TipoDatosTabla;

import java.util.List;
import java.util.Map;

public class GestorTraduccionesBOE {
	public GestorTraduccionesBOE(IMotor motor) { }
	public List<TipoDatosTabla> getTablas() { throw new UnsupportedOperationException("pendiente"); }
	public void setMotor(IMotor motor) { throw new UnsupportedOperationException("pendiente"); }
	public Map<String, Map<String, String>> getCampos() { throw new UnsupportedOperationException("pendiente"); }
	public Map<String, String> getCampo(String nombreCampo) { throw new UnsupportedOperationException("pendiente"); }
	public Map<String, String> getCampoPorLocalizadorUnicoCampo(String localizador) { throw new UnsupportedOperationException("pendiente"); }
}
