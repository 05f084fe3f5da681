/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.motorreglas.Motor;

import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import com.aeat.Configuracion.GestorConfiguracionXML;

/**
 * Crea el motor de reglas con la configuración del jar del motor.
 */
public class FactoriaMotor {

	/** Nombre del fichero de configuración dentro del jar. */
	public static final String CONFIGURACION = "Configuracion.xml";

	/**
	 * @param rutaJarMotor jar (zip) que contiene Configuracion.xml
	 * @param datos documento en el que el motor guarda la declaración; su raíz es la tabla de nivel 0
	 * @throws Exception si el jar o su configuración no se pueden leer
	 */
	public static IMotor crearMotor(String rutaJarMotor, Document datos) throws Exception {
		Document configuracion;
		try (ZipFile jar = new ZipFile(rutaJarMotor)) {
			ZipEntry entrada = jar.getEntry(CONFIGURACION);
			if (entrada == null) throw new Exception("Falta " + CONFIGURACION + " en " + rutaJarMotor);
			try (InputStream in = jar.getInputStream(entrada)) {
				configuracion = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			}
		}
		return new MotorReglas(new GestorConfiguracionXML(configuracion), datos);
	}
}
