/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.Configuracion;

import java.util.ArrayList;
import java.util.List;

/**
 * Tablas anidadas en una tabla de la configuración, en el orden del fichero.
 */
public class RegRelacionada {

	final List<String> tablasRelacionadas = new ArrayList<String>();

	public List<String> getTablaRelacionada() {
		return tablasRelacionadas;
	}
}
