/*
 * Overwrites one field of a sample declaration, runs Mipfj.ejecutar with V=S on the copy, and
 * checks the error file or the engine partidas it leaves. Two tests instead call
 * EstructuraDatosParaImpresion directly: one reads a text from the local base, and one maps a
 * field's ERRORVC to an error code.
 */
package es.selbezo.mipf.mi13.motor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.aeat.GestionFicheros.GestorFicheros;

import es.selbezo.mipf.aplicacion.Aplicacion;
import es.selbezo.mipf.mi13.Mipfj;

/** Validación especial de EDPI sobre las declaraciones válidas de prueba con un campo cambiado. */
class ValidacionEspecialTest {

	/**
	 * JUnit gives each test a new empty directory, so the input, PDF and error file never carry
	 * over between cases.
	 */
	@TempDir
	Path dir;

	/** Valida (V=S) la declaración de prueba con el texto cambiado desde la posición dada (desde 1) y devuelve el fichero de errores. */
	private String valida(String codigo, String declaracion, int posicion, String valor) throws Exception {
		String linea = Files.readString(Path.of("src/test/resources/declaraciones", declaracion), StandardCharsets.ISO_8859_1);
		// Overwrites exactly valor.length() characters from index posicion - 1 and keeps the line
		// length; for example, position 86 with 39 characters replaces indices 85 to 123.
		Path entrada = Files.writeString(dir.resolve(declaracion), linea.substring(0, posicion - 1) + valor + linea.substring(posicion - 1 + valor.length()), StandardCharsets.ISO_8859_1);
		File errores = dir.resolve("errores").toFile();
		Mipfj.ejecutar(new String[] { codigo, "E=" + entrada, "P=" + dir.resolve("x.pdf"), "R=" + errores, "V=S" });
		// A missing error file counts as no errors.
		return errores.exists() ? Files.readString(errores.toPath(), StandardCharsets.ISO_8859_1) : "";
	}

	@ParameterizedTest
	@CsvSource({
			// ZBI1 1001, ZPOR1 21 %: la cuota esperada es 210,21 redondeada a 210, con 10 de margen
			"3030, m303.txt, 86, '000000000001001000210000000000000020000', E303111, false",
			"3030, m303.txt, 86, '000000000001001000210000000000000022100', E303111, true",
			// APES_RAZON de un carácter
			"1231, m123.txt, 19, 'A                                       ', E123042, true" })
	void registraElErrorDelCampo(String codigo, String declaracion, int posicion, String valor, String error, boolean esperado) throws Exception {
		// Requiring a blank after the code stops a longer code that only starts with it from
		// matching.
		assertEquals(esperado, valida(codigo, declaracion, posicion, valor).contains(error + " "));
	}

	@Test
	void dameMunicipioINEEscribeElNombreDelMunicipio() throws Exception {
		valida("1301", "m130.txt", 79, "28079");
		// The engine read here is the one the validation run above left behind, so this assertion
		// depends on that call.
		assertEquals("MADRID", Aplicacion.getMotorReglas().obtenerPartidaString("MUNICIPIO_INE_1"));
	}

	@Test
	void dameTextoDaLaFormaDePagoDeLaBaseLocal() {
		assertEquals("INGRESO POR ADEUDO EN CUENTA", new EstructuraDatosParaImpresion(null, null).dameTexto("TEXTOP2P", "2"));
	}

	@ParameterizedTest
	@CsvSource({ "0, E1233", "1, E1234" })
	void addErrorDesplazaElUltimoDigitoDelCodigo(int desp, String codigo) throws Exception {
		GestorFicheros gestor = new GestorFicheros(null);
		gestor.getGestorTraduccionesBOE().addTraduccion(new ByteArrayInputStream("<TRADUCCION><TABLA><CAMPO NOMBRE=\"NIF\" ERRORVC=\"E1232\"/></TABLA></TRADUCCION>".getBytes()));
		new EstructuraDatosParaImpresion(gestor, null).addError("NIF", desp);
		// The field's ERRORVC is E1232 and its last digit rises by desp + 1, so 0 gives E1233 and
		// 1 gives E1234.
		assertEquals(codigo, gestor.getListaErrores().get(0).getIdError());
	}
}
