/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.Utilidades;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Escribe un fichero de texto ISO-8859-1 línea a línea, creando su carpeta si no existe.
 */
public class FileWriterAEAT {

	private final Writer salida;

	public FileWriterAEAT(File fichero) throws IOException {
		File carpeta = fichero.getAbsoluteFile().getParentFile();
		if (carpeta != null) carpeta.mkdirs();
		salida = new OutputStreamWriter(new FileOutputStream(fichero), Charset.forName("ISO-8859-1"));
	}

	public FileWriterAEAT(String nombreFichero) throws IOException {
		this(new File(nombreFichero));
	}

	public void writeln(String linea) throws IOException {
		salida.write(linea);
		writeln();
	}

	public void writeln() throws IOException {
		salida.write(System.lineSeparator());
	}

	public void close() throws IOException {
		salida.close();
	}
}
