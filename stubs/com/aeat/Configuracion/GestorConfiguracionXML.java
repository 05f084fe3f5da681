/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.Configuracion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Configuración del motor leída de Configuracion.xml: opciones (OPCION), tablas (TABLA), tablas
 * anidadas (RELACIONADA) y entradas (ENTRADA), en el orden del fichero.
 */
public class GestorConfiguracionXML {

	/** Valores de cada opción; la clave es el nombre en mayúsculas. */
	private final Map<String, List<String>> opciones = new LinkedHashMap<String, List<String>>();
	private final Map<String, RegTabla> tablas = new LinkedHashMap<String, RegTabla>();
	private final Map<String, RegRelacionada> relacionadas = new LinkedHashMap<String, RegRelacionada>();
	private final Map<String, RegEntrada> entradas = new LinkedHashMap<String, RegEntrada>();
	private final Set<String> conjuntoDePartidaConReglas = new HashSet<String>();
	private final Set<String> conjuntoDeTiposRegla = new HashSet<String>();

	public GestorConfiguracionXML(Document configuracion) {
		for (Element e : elementos(configuracion, "OPCION")) {
			String nombre = e.getAttribute("NOMBRE").toUpperCase(Locale.ROOT);
			if (!opciones.containsKey(nombre)) opciones.put(nombre, new ArrayList<String>());
			opciones.get(nombre).add(e.getAttribute("VALOR"));
		}
		for (Element e : elementos(configuracion, "TABLA"))
			tablas.put(e.getAttribute("ID"), new RegTabla(e.getAttribute("ID"), Integer.parseInt(e.getAttribute("NIVEL").trim())));
		for (Element e : elementos(configuracion, "RELACIONADA")) {
			String tabla = e.getAttribute("TABLA");
			if (!relacionadas.containsKey(tabla)) relacionadas.put(tabla, new RegRelacionada());
			relacionadas.get(tabla).tablasRelacionadas.add(e.getAttribute("TABLARELACIONADA"));
		}
		for (Element e : elementos(configuracion, "ENTRADA")) {
			Map<String, String> propiedades = new LinkedHashMap<String, String>();
			NamedNodeMap atributos = e.getAttributes();
			for (int i = 0; i < atributos.getLength(); i++)
				propiedades.put(atributos.item(i).getNodeName(), atributos.item(i).getNodeValue());
			entradas.put(e.getAttribute("ID"), new RegEntrada(propiedades));
		}
	}

	private static List<Element> elementos(Document documento, String nombre) {
		NodeList nodos = documento.getElementsByTagName(nombre);
		List<Element> lista = new ArrayList<Element>();
		for (int i = 0; i < nodos.getLength(); i++) lista.add((Element) nodos.item(i));
		return lista;
	}

	/** @return los valores de la opción (el nombre sin distinguir mayúsculas), vacía si no existe */
	public List<String> getOpcion(String nombre) {
		List<String> valores = opciones.get(nombre.toUpperCase(Locale.ROOT));
		return valores == null ? new ArrayList<String>() : new ArrayList<String>(valores);
	}

	/** @return la primera tabla de ese nivel, o null */
	public RegTabla getTablaNivel(int nivel) {
		for (RegTabla tabla : tablas.values())
			if (tabla.nivel == nivel) return tabla;
		return null;
	}

	/** @return los identificadores de las entradas de la tabla, en el orden del fichero */
	public List<String> getCamposDeTabla(String idTabla) {
		List<String> campos = new ArrayList<String>();
		for (RegEntrada entrada : entradas.values())
			if (idTabla.equals(entrada.getPropiedad("IDTABLA"))) campos.add(entrada.getIdVariable());
		return campos;
	}

	/** @return la ruta de la entrada ("ID" o "GRUPO/ID"), o null si no existe */
	public String getRuta(String nombreEntrada) {
		RegEntrada entrada = entradas.get(nombreEntrada);
		return entrada == null ? null : (String) entrada.getPropiedad("RUTA");
	}

	/** @return las tablas anidadas en la tabla, o null si no tiene */
	public RegRelacionada getRelacionada(String idTabla) {
		return relacionadas.get(idTabla);
	}

	/** @return la tabla, o null si no existe */
	public RegTabla getTabla(String idTabla) {
		return tablas.get(idTabla);
	}

	/** @return la entrada, o null si no existe */
	public RegEntrada getEntrada(String nombreEntrada) {
		return entradas.get(nombreEntrada);
	}

	/** @return todas las entradas, en el orden del fichero */
	public List<RegEntrada> getEntradas() {
		return new ArrayList<RegEntrada>(entradas.values());
	}

	/** @return todas las tablas anidadas, por tabla */
	public Map<String, RegRelacionada> getRelacionadas() {
		return relacionadas;
	}

	public Set<String> getConjuntoDePartidaConReglas() {
		return conjuntoDePartidaConReglas;
	}

	public Set<String> getConjuntoDeTiposRegla() {
		return conjuntoDeTiposRegla;
	}
}
