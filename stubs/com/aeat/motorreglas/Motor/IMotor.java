/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.motorreglas.Motor;

import com.aeat.Configuracion.GestorConfiguracionXML;
import com.aeat.Configuracion.RegError;

import java.util.List;

/**
 * Motor de reglas: partidas de la declaración guardadas en tablas y registros.
 */
public interface IMotor {

	/** Gestor de las clases del motor, por nombre. */
	public interface GestorPrincipal {
		public Object getClass(String nombreClase);
	}

	public GestorPrincipal getGestorPrincipal();
	public GestorConfiguracionXML getGestorConfiguracion();
	public IValidador getInterfazParaEjecutarFunciones();
	public IValidador getInterfazParaEjecutarFuncionesDelModelo();
	public List<String> obtenerOpcion(String opcion);
	public String obtenerPartidaString(String partida);
	public void establecerPartida(String partida, String valor);
	public void establecerPartida(String partida, boolean valor);
	public boolean partidaModificada(String partida, String valor);
	public List<RegError> getListaErroresEnReglas();
	public Object getDatos();
	public String getCurrentPtr();
	public void setCurrentPtr(String ptr);
	public void createPtr(String ptr, String tabla);
	public void setDiscriminante(String discriminante);
	public int getTipoReglaBusqueda();
	public void setTipoReglaBusqueda(int tipo);
	public void moveFirst(String tabla);
	public void move(String tabla, long posicion);
	public int getPosicion(String tabla);
	public int recordCount(String tabla);
	public void anniadirRegistro(String tabla);
	public void construirArbol(boolean b) throws Exception;
}
