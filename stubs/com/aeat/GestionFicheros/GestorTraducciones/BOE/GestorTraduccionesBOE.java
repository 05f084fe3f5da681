/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.GestionFicheros.GestorTraducciones.BOE;

import com.aeat.motorreglas.Motor.IMotor;
import com.aeat.tipos.TipoDatosCampos;
import com.aeat.tipos.TipoDatosTabla;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Traducciones del BOE: los registros (tablas) de un fichero de declaración y sus campos, leídos
 * de los ficheros de traducción
 * <pre>&lt;TRADUCCION&gt;&lt;TABLA NOMBRE= CONSTANTE= LONGITUD=&gt;&lt;CAMPO NOMBRE= POSICION= .../&gt;...</pre>
 * Cada atributo de TABLA es una propiedad de la tabla y cada atributo de CAMPO una del campo.
 */
public class GestorTraduccionesBOE {

	private IMotor motor;
	private final List<TipoDatosTabla> tablas = new ArrayList<TipoDatosTabla>();
	private final Map<String, Map<String, String>> campos = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, Map<String, String>> camposPorLocalizador = new HashMap<String, Map<String, String>>();

	public GestorTraduccionesBOE(IMotor motor) {
		this.motor = motor;
	}

	/**
	 * Añade las tablas de un fichero de traducción.
	 */
	public void addTraduccion(InputStream xml) throws Exception {
		Element raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
		NodeList nodosTabla = raiz.getElementsByTagName("TABLA");
		for (int t = 0; t < nodosTabla.getLength(); t++) {
			Element nodoTabla = (Element) nodosTabla.item(t);
			TipoDatosTabla tabla = new TipoDatosTabla(atributos(nodoTabla));
			NodeList nodosCampo = nodoTabla.getElementsByTagName("CAMPO");
			for (int c = 0; c < nodosCampo.getLength(); c++) {
				Map<String, String> campo = atributos((Element) nodosCampo.item(c));
				tabla.getCampos().add(new TipoDatosCampos(campo));
				if (!campos.containsKey(campo.get("NOMBRE"))) campos.put(campo.get("NOMBRE"), campo);
				camposPorLocalizador.put(tabla.getNombreTabla() + "." + campo.get("NOMBRE"), campo);
			}
			tablas.add(tabla);
		}
	}

	private static Map<String, String> atributos(Element elemento) {
		Map<String, String> propiedades = new LinkedHashMap<String, String>();
		NamedNodeMap lista = elemento.getAttributes();
		for (int i = 0; i < lista.getLength(); i++) propiedades.put(lista.item(i).getNodeName(), lista.item(i).getNodeValue());
		return propiedades;
	}

	/**
	 * @return la tabla cuya constante empieza el registro, o null
	 */
	public TipoDatosTabla getTablaDeRegistro(String registro) {
		for (TipoDatosTabla tabla : tablas) {
			String constante = tabla.getPropiedadesTabla().get("CONSTANTE");
			if (constante != null && registro.startsWith(constante)) return tabla;
		}
		return null;
	}

	public List<TipoDatosTabla> getTablas() {
		return tablas;
	}

	public void setMotor(IMotor motor) {
		this.motor = motor;
	}

	/**
	 * @return las propiedades de cada campo por su nombre
	 */
	public Map<String, Map<String, String>> getCampos() {
		return campos;
	}

	/**
	 * @return las propiedades del campo, o null si no hay ninguno con ese nombre
	 */
	public Map<String, String> getCampo(String nombreCampo) {
		return campos.get(nombreCampo);
	}

	/**
	 * @param localizador NOMBRE de la tabla, punto y NOMBRE del campo ("T13001.NIF")
	 */
	public Map<String, String> getCampoPorLocalizadorUnicoCampo(String localizador) {
		return camposPorLocalizador.get(localizador);
	}
}
