/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.motorreglas.Motor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.aeat.Configuracion.GestorConfiguracionXML;
import com.aeat.Configuracion.RegEntrada;
import com.aeat.Configuracion.RegError;
import com.aeat.Configuracion.RegRelacionada;
import com.aeat.Configuracion.RegTabla;

/**
 * Motor de reglas sin lenguaje de reglas: guarda las partidas en el documento de datos. La raíz
 * es el único registro de la tabla de nivel 0; cada registro de otra tabla es un hijo de la raíz
 * con el nombre de la tabla; cada partida es un hijo de su registro, dentro del elemento de su
 * grupo cuando su RUTA es "GRUPO/ID". Cada puntero guarda su propio registro actual por tabla.
 */
public class MotorReglas implements IMotor {

	public static final String PUNTERO_INICIAL = "DEFAULT";

	private final GestorConfiguracionXML gestor;
	private final Document datos;
	private final String tablaRaiz;
	/** Posición (desde 0) del registro actual de cada tabla, por puntero. */
	private final Map<String, Map<String, Integer>> punteros = new HashMap<String, Map<String, Integer>>();
	private String punteroActual = PUNTERO_INICIAL;
	private String discriminante = "";
	private int tipoReglaBusqueda;
	private final ArrayList<RegError> listaErroresEnReglas = new ArrayList<RegError>();
	/** Partidas escritas mientras el motor no estaba congelado. */
	private final Set<String> partidasModificadas = new LinkedHashSet<String>();
	private int congelaciones;
	private IValidador funcionesModelo;
	private final IValidador funciones;

	public MotorReglas(GestorConfiguracionXML gestor, Document datos) {
		RegTabla raiz = gestor.getTablaNivel(0);
		if (raiz == null) throw new IllegalArgumentException("La configuración no tiene tabla de nivel 0");
		if (!datos.getDocumentElement().getNodeName().equals(raiz.getIdTabla()))
			throw new IllegalArgumentException("La raíz de los datos no es " + raiz.getIdTabla());
		this.gestor = gestor;
		this.datos = datos;
		this.tablaRaiz = raiz.getIdTabla();
		punteros.put(PUNTERO_INICIAL, new HashMap<String, Integer>());
		funciones = new FuncionesMotor();
		funciones.constructor(this);
	}

	public GestorPrincipal getGestorPrincipal() {
		return new GestorPrincipal() {
			public Object getClass(String nombreClase) {
				return "ClaseGestorConfiguracion".equalsIgnoreCase(nombreClase) ? gestor : null;
			}
		};
	}

	public GestorConfiguracionXML getGestorConfiguracion() {
		return gestor;
	}

	public IValidador getInterfazParaEjecutarFunciones() {
		return funciones;
	}

	/** La clase de funciones del modelo (opción CLASE_FUNCIONES_MODELO), una por motor. */
	public IValidador getInterfazParaEjecutarFuncionesDelModelo() {
		if (funcionesModelo == null) {
			List<String> clase = obtenerOpcion("CLASE_FUNCIONES_MODELO");
			if (clase.isEmpty()) throw new IllegalStateException("Falta la opción CLASE_FUNCIONES_MODELO");
			try {
				ClassLoader cargador = Thread.currentThread().getContextClassLoader();
				if (cargador == null) cargador = MotorReglas.class.getClassLoader();
				IValidador validador = (IValidador) Class.forName(clase.get(0).trim(), true, cargador).getDeclaredConstructor().newInstance();
				validador.constructor(this);
				funcionesModelo = validador;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("No se puede crear " + clase.get(0), e);
			}
		}
		return funcionesModelo;
	}

	public List<String> obtenerOpcion(String opcion) {
		return gestor.getOpcion(opcion);
	}

	/**
	 * @return el valor de la partida en el registro actual de su tabla; si no tiene, su DEFECTO o,
	 *         sin él, "0" para los tipos numéricos y "" para los demás
	 */
	public String obtenerPartidaString(String partida) {
		RegEntrada entrada = entrada(partida);
		Element registro = registroActual(tabla(entrada));
		Element elemento = registro == null ? null : elementoPartida(registro, entrada, false);
		return elemento != null ? texto(elemento) : entrada.getValorPorDefecto();
	}

	/** Escribe la partida en el registro actual de su tabla; crea el primero si no hay ninguno. */
	public void establecerPartida(String partida, String valor) {
		RegEntrada entrada = entrada(partida);
		String tabla = tabla(entrada);
		Element registro = registroActual(tabla);
		if (registro == null) {
			anniadirRegistro(tabla);
			registro = registroActual(tabla);
		}
		Element elemento = elementoPartida(registro, entrada, true);
		while (elemento.getFirstChild() != null) elemento.removeChild(elemento.getFirstChild());
		elemento.appendChild(datos.createTextNode(valor == null ? "" : valor));
		if (congelaciones == 0) partidasModificadas.add(partida);
	}

	public void establecerPartida(String partida, boolean valor) {
		establecerPartida(partida, valor ? "true" : "false");
	}

	public boolean partidaModificada(String partida, String valor) {
		establecerPartida(partida, valor);
		return true;
	}

	/** @return las partidas escritas mientras el motor no estaba congelado, en orden */
	public Set<String> getPartidasModificadas() {
		return partidasModificadas;
	}

	/** Congela (true) o libera (false) el motor una vez; lo usa FreezerMotor. */
	public void congelar(boolean congelar) {
		congelaciones += congelar ? 1 : -1;
	}

	public List<RegError> getListaErroresEnReglas() {
		return listaErroresEnReglas;
	}

	public Object getDatos() {
		return datos;
	}

	public String getCurrentPtr() {
		return punteroActual;
	}

	public void setCurrentPtr(String ptr) {
		if (!punteros.containsKey(ptr)) throw new IllegalArgumentException("Puntero desconocido: " + ptr);
		punteroActual = ptr;
	}

	/** Crea (o reinicia) el puntero con los registros actuales del puntero en uso. */
	public void createPtr(String ptr, String tabla) {
		tablaConocida(tabla);
		punteros.put(ptr, new HashMap<String, Integer>(posiciones()));
	}

	public void setDiscriminante(String discriminante) {
		this.discriminante = discriminante;
	}

	public int getTipoReglaBusqueda() {
		return tipoReglaBusqueda;
	}

	public void setTipoReglaBusqueda(int tipo) {
		tipoReglaBusqueda = tipo;
	}

	public void moveFirst(String tabla) {
		move(tabla, 0);
	}

	/** Hace actual el registro de la posición dada (desde 0). */
	public void move(String tabla, long posicion) {
		tablaConocida(tabla);
		if (posicion < 0 || posicion >= Math.max(1, recordCount(tabla)))
			throw new IndexOutOfBoundsException("La tabla " + tabla + " no tiene registro " + posicion);
		posiciones().put(tabla, (int) posicion);
	}

	public int getPosicion(String tabla) {
		tablaConocida(tabla);
		Integer posicion = posiciones().get(tabla);
		return posicion == null ? 0 : posicion;
	}

	public int recordCount(String tabla) {
		tablaConocida(tabla);
		return registros(tabla).size();
	}

	/** Añade un registro al final de la tabla y lo hace actual; la raíz solo tiene uno. */
	public void anniadirRegistro(String tabla) {
		tablaConocida(tabla);
		if (!tabla.equals(tablaRaiz)) datos.getDocumentElement().appendChild(datos.createElement(tabla));
		posiciones().put(tabla, registros(tabla).size() - 1);
	}

	/**
	 * Sin lenguaje de reglas no hay árbol que construir: se vacía la lista de errores y se anota
	 * en ella cada entrada o relación de la configuración que nombra una tabla inexistente o
	 * cuya RUTA no es "ID" ni "GRUPO/ID".
	 */
	public void construirArbol(boolean b) throws Exception {
		listaErroresEnReglas.clear();
		for (RegEntrada entrada : gestor.getEntradas()) {
			String id = entrada.getIdVariable();
			Object idTabla = entrada.getPropiedad("IDTABLA");
			String ruta = gestor.getRuta(id);
			if (idTabla == null || gestor.getTabla(idTabla.toString()) == null)
				errorDeConfiguracion(id, "la entrada " + id + " nombra una tabla que no existe: " + idTabla);
			else if (ruta == null || !ruta.matches("([^/]+/)?" + Pattern.quote(id)))
				errorDeConfiguracion(id, "la entrada " + id + " tiene una ruta no válida: " + ruta);
		}
		for (Map.Entry<String, RegRelacionada> relacion : gestor.getRelacionadas().entrySet())
			for (String tabla : relacion.getValue().getTablaRelacionada())
				if (gestor.getTabla(relacion.getKey()) == null || gestor.getTabla(tabla) == null)
					errorDeConfiguracion(tabla, "relación con una tabla que no existe: " + relacion.getKey() + " - " + tabla);
	}

	private void errorDeConfiguracion(String campo, String mensaje) {
		RegError error = new RegError();
		error.inicializaRegError("ECONFIG", campo);
		error.setMsg(mensaje);
		error.setPropiedad("CLASE_ORIGEN_ERROR", "REGLAS");
		listaErroresEnReglas.add(error);
	}

	private Map<String, Integer> posiciones() {
		return punteros.get(punteroActual);
	}

	private RegEntrada entrada(String partida) {
		RegEntrada entrada = partida == null ? null : gestor.getEntrada(partida);
		if (entrada == null) throw new IllegalArgumentException("Partida desconocida: " + partida);
		return entrada;
	}

	private String tabla(RegEntrada entrada) {
		return (String) entrada.getPropiedad("IDTABLA");
	}

	private void tablaConocida(String tabla) {
		if (tabla == null || gestor.getTabla(tabla) == null) throw new IllegalArgumentException("Tabla desconocida: " + tabla);
	}

	/** @return los elementos de los registros de la tabla, en orden */
	private List<Element> registros(String tabla) {
		List<Element> lista = new ArrayList<Element>();
		Element raiz = datos.getDocumentElement();
		if (tabla.equals(tablaRaiz)) lista.add(raiz);
		else
			for (Node n = raiz.getFirstChild(); n != null; n = n.getNextSibling())
				if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tabla)) lista.add((Element) n);
		return lista;
	}

	private Element registroActual(String tabla) {
		List<Element> lista = registros(tabla);
		int posicion = getPosicion(tabla);
		return posicion < lista.size() ? lista.get(posicion) : null;
	}

	/**
	 * @return el elemento de la partida en el registro (siguiendo su RUTA); si no existe, null o,
	 *         con crear, uno nuevo. En la raíz los elementos nuevos van antes de los registros de
	 *         las otras tablas.
	 */
	private Element elementoPartida(Element registro, RegEntrada entrada, boolean crear) {
		Element padre = registro;
		for (String nombre : gestor.getRuta(entrada.getIdVariable()).split("/")) {
			Element hijo = hijo(padre, nombre);
			if (hijo == null) {
				if (!crear) return null;
				hijo = datos.createElement(nombre);
				padre.insertBefore(hijo, padre == datos.getDocumentElement() ? primerRegistro() : null);
			}
			padre = hijo;
		}
		return padre;
	}

	/** El texto del elemento (con DOM de nivel 2, sin getTextContent). */
	private static String texto(Element elemento) {
		StringBuilder texto = new StringBuilder();
		for (Node n = elemento.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) texto.append(n.getNodeValue());
		return texto.toString();
	}

	private static Element hijo(Element padre, String nombre) {
		for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(nombre)) return (Element) n;
		return null;
	}

	/** @return el primer hijo de la raíz que es registro de otra tabla, o null */
	private Node primerRegistro() {
		for (Node n = datos.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && gestor.getTabla(n.getNodeName()) != null) return n;
		return null;
	}
}
