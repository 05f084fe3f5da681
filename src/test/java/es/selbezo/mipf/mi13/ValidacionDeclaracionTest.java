/*
 * Drives Mipfj.ejecutar in validation mode (V=S) over each model's sample declaration, unchanged
 * or with a single edit, and checks the return code and the text written. A valid declaration
 * returns 0 and gets a success line in R plus ".rst". A faulty one returns 1 and gets one CR LF
 * terminated error line in R. Bad command-line arguments return 2. Every case reuses the same file
 * names inside a fresh temporary directory.
 */
package es.selbezo.mipf.mi13;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Validación (V=S) de declaraciones de los ocho modelos por Mipfj: el resultado (.rst) de una
 * correcta y el fichero de errores R de las que no lo son.
 */
class ValidacionDeclaracionTest {

	@TempDir
	Path tmp;

	/** Valida la declaración y devuelve lo que devuelve Mipfj. */
	private int valida(String modelo, String declaracion) throws Exception {
		// The input is rewritten on every call in ISO-8859-1, so each accented character stays a
		// single byte.
		Path entrada = tmp.resolve("e.txt");
		Files.write(entrada, declaracion.getBytes(StandardCharsets.ISO_8859_1));
		// The module code is the model followed by 0, for example 1300 for model 130.
		return Mipfj.ejecutar(new String[]{modelo + "0", "E=" + entrada, "P=" + tmp.resolve("p"), "R=" + tmp.resolve("r"), "V=S"});
	}

	/** La declaración correcta del modelo, una línea acabada en CR LF. */
	private static String declaracion(String modelo) throws Exception {
		try (InputStream entrada = ValidacionDeclaracionTest.class.getResourceAsStream("/declaraciones/m" + modelo + ".txt")) {
			return new String(entrada.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}

	/** El fichero escrito por el programa, en la codificación con que lo escribe. */
	private String leido(String nombre) throws Exception {
		// Decodes with the platform's default charset, so the accented expected texts only match
		// if the program writes in that same charset.
		return new String(Files.readAllBytes(tmp.resolve(nombre)));
	}

	@ParameterizedTest
	@ValueSource(strings = {"111", "115", "123", "130", "131", "303", "310", "311"})
	void unaDeclaracionCorrectaSeValida(String modelo) throws Exception {
		assertEquals(0, valida(modelo, declaracion(modelo)));
		// Only models 111 and 303 add FORMAL to the success message, and that line ends with LF
		// alone, unlike the error lines.
		String formal = modelo.equals("111") || modelo.equals("303") ? "FORMAL " : "";
		assertEquals("Validación " + formal + "del modelo " + modelo + " realizada correctamente.\n", leido("r.rst"));
	}

	static Stream<Arguments> errores() {
		// Each row gives the model, the text to find, its replacement and the expected error line.
		// Removing the final CR LF or doubling it breaks the one-line rule. A letter in a number
		// or a wrong control digit breaks a field. Changing 2013 to 2012 trips the tax year check.
		return Stream.of(
				Arguments.of("130", "\r\n", "", "EMALEOL El fichero debe acabar en un salto de línea."),
				Arguments.of("130", "\r\n", "\r\n\r\n", "EDOSLIN El fichero sólo puede tener una línea."),
				Arguments.of("130", "02013", "020A3", "E130070 Tipo de dato numérico erróneo en el campo 07 en la posición 84"),
				Arguments.of("130", "51331", "51332", "E130191 Cuenta bancaria incorrecta (dígitos de control)."),
				Arguments.of("111", "5678Z", "5678A", "E111031 NIF no válido."),
				Arguments.of("111", "2013", "2012", "E111051 El ejercicio debe ser 2013."),
				Arguments.of("115", "2013", "2012", "E115061 El ejercicio debe ser 2013."),
				Arguments.of("123", "2013", "2012", "E123061 El ejercicio debe ser 2013."),
				Arguments.of("130", "2013", "2012", "E130071 El ejercicio debe ser 2013."),
				Arguments.of("131", "2013", "2012", "E131061 El ejercicio debe ser 2013."),
				Arguments.of("303", "2013", "2012", "E303061 El ejercicio debe ser 2013."),
				Arguments.of("310", "2013", "2012", "E310061 El ejercicio debe ser 2013."),
				Arguments.of("311", "2013", "2012", "E311061 El ejercicio debe ser 2013."));
	}

	@ParameterizedTest
	@MethodSource("errores")
	void unaDeclaracionConErroresLosEscribeEnR(String modelo, String buscado, String cambiado, String error) throws Exception {
		// replaceFirst treats the search text as a regular expression and edits only the first
		// match, so the first 2013 in each sample must be the year field.
		assertEquals(1, valida(modelo, declaracion(modelo).replaceFirst(buscado, cambiado)));
		assertEquals(error + "\r\n", leido("r"));
	}

	@ParameterizedTest
	@ValueSource(strings = {"", "1301 E=e.txt", "1301 E=e P=p R=r V=S X=1", "A E=e P=p R=r V=S"})
	void sinLosParametrosDelModuloNoSeValida(String argumentos) {
		// No arguments, missing parameters, an unknown extra parameter and a non-numeric code each
		// return 2; the empty row becomes an empty array because splitting an empty string gives
		// one empty element.
		assertEquals(2, Mipfj.ejecutar(argumentos.isEmpty() ? new String[0] : argumentos.split(" ")));
	}
}
