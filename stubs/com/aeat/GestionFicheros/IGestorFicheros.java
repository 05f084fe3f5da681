/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.GestionFicheros;

import com.aeat.Configuracion.RegError;

import java.util.List;
import java.util.Map;

/**
 * Gestor de los ficheros de una importación o exportación: las traducciones del BOE que se
 * leen del jar del motor, los errores y las estadísticas.
 */
public interface IGestorFicheros {
	public void setRutaJar(String rutaJar);
	public void addnombreFicheroTraducciones(String nombreFichero);
	public void setMaxErrores(int maxErrores);
	public void setnombreClaseTransformaciones(String nombreClase);
	public List<RegError> getListaErrores();
	public void addError(String clave, RegError error);
	public void eliminarFicheroVirtual();
	public Map<String, Object> getEstadisticasTotales();
}
