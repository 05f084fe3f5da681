/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.Configuracion;

import java.util.HashMap;
import java.util.Map;

/**
 * Error de una validación: su identificador, el campo, un mensaje y propiedades por nombre.
 * La propiedad "NUM ERROR" vale el identificador mientras nadie le dé otro valor.
 */
public class RegError implements Cloneable {

	private String idError = "";
	private String campoError = "";
	private String msg = "";
	private String mensajeOpcional = "";
	private HashMap<String, String> propiedades = new HashMap<String, String>();

	public RegError() {
	}

	public void inicializaRegError(String idError, String campoError) {
		setIdError(idError);
		this.campoError = campoError;
	}

	public void setIdError(String idError) {
		this.idError = idError;
	}

	public String getIdError() {
		return idError;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public String getCampoError() {
		return campoError;
	}

	public String getMensajeOpcional() {
		return mensajeOpcional;
	}

	public void setPropiedad(String nombre, String valor) {
		propiedades.put(nombre, valor);
	}

	public Object getPropiedad(String nombre) {
		if (nombre.equals("NUM ERROR") && !propiedades.containsKey(nombre)) return idError;
		return propiedades.get(nombre);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object clone() {
		try {
			RegError copia = (RegError) super.clone();
			copia.propiedades = (HashMap<String, String>) propiedades.clone();
			return copia;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return getPropiedad("NUM ERROR") + " " + msg;
	}
}
