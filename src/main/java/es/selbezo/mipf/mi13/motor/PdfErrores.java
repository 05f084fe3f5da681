package es.selbezo.mipf.mi13.motor;

import es.selbezo.mipf.aplicacion.Constantes;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Textos de los errores, leídos del fichero errMipf<ejer>.txt: una línea por código, el código
 * y su texto.
 */
public class PdfErrores {

	private final Map<String, String> errores = new HashMap<String, String>();

	public PdfErrores() {
		try (BufferedReader lector = new BufferedReader(new InputStreamReader(
				PdfErrores.class.getResourceAsStream("errMipf" + Constantes.getEjer() + ".txt"), Charset.forName("ISO-8859-1")))) {
			String linea;
			while ((linea = lector.readLine()) != null) {
				int espacio = linea.indexOf(' ');
				if (espacio > 0) errores.put(linea.substring(0, espacio), linea.substring(espacio + 1).trim());
			}
		} catch (Exception e) {
			es.selbezo.mipf.componentes.AEATLogger.getLogger().fatal("Error leyendo errMipf" + Constantes.getEjer() + ".txt");
		}
	}

	/**
	 * @return el texto del error, o "Error indefinido" si no se conoce
	 */
	public String getError(String idError) {
		String texto = errores.get(idError);
		return texto != null ? texto : "Error indefinido";
	}
}
