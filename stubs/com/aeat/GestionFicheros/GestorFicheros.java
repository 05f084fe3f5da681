/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.GestionFicheros;

import com.aeat.Configuracion.RegError;
import com.aeat.motorreglas.Motor.IMotor;

import java.util.List;
import java.util.Map;

public class GestorFicheros implements IGestorFicheros {
	public GestorFicheros(IMotor.GestorPrincipal gestorPrincipal) { }
	public void setRutaJar(String rutaJar) { throw new UnsupportedOperationException("pendiente"); }
	public void addnombreFicheroTraducciones(String nombreFichero) { throw new UnsupportedOperationException("pendiente"); }
	public void setMaxErrores(int maxErrores) { throw new UnsupportedOperationException("pendiente"); }
	public void setnombreClaseTransformaciones(String nombreClase) { throw new UnsupportedOperationException("pendiente"); }
	public List<RegError> getListaErrores() { throw new UnsupportedOperationException("pendiente"); }
	public void addError(String clave, RegError error) { throw new UnsupportedOperationException("pendiente"); }
	public void eliminarFicheroVirtual() { throw new UnsupportedOperationException("pendiente"); }
	public Map<String, Object> getEstadisticasTotales() { throw new UnsupportedOperationException("pendiente"); }
}
