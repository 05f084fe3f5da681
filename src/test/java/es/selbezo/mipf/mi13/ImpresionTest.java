/*
 * Runs Mipfj.ejecutar end to end in print mode (V=N) and reads the resulting PDF back with the PDF
 * text extractor to check what was printed. Each run takes the model code, the input declaration
 * E, the PDF path P and the result base R. A successful print returns 0 and writes the receipt
 * number to R plus ".rst". A company NIF instead yields a draft PDF, with a notice written to R.
 * Every case writes into a fresh temporary directory, so outputs from one case never reach
 * another.
 */
package es.selbezo.mipf.mi13;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Impresión en PDF con V=N por Mipfj: el modelo, su copia y el borrador.
 */
class ImpresionTest {

	@TempDir
	Path dir;

	/**
	 * Resolves a bundled sample declaration on the test classpath; going through toURI only works
	 * while the resources are plain files on disk, not entries inside a jar.
	 */
	private static Path declaracion(String modelo) throws Exception {
		return Path.of(ImpresionTest.class.getResource("/declaraciones/m" + modelo + ".txt").toURI());
	}

	/**
	 * Code 1301 gives a one-page copy for the administration and 1302 a two-page copy whose last
	 * page carries the interested-party footer; page 1 must hold the NIF, the accented surname and
	 * name, the amount in Spanish format and the receipt number.
	 */
	@ParameterizedTest
	@CsvSource({ "1301, 1, Ejemplar para la Administración", "1302, 2, Ejemplar para el interesado" })
	void imprimeElModelo130(String codigo, int paginas, String ejemplar) throws Exception {
		assertEquals(0, Mipfj.ejecutar(new String[] { codigo, "E=" + declaracion("130"), "P=" + dir.resolve("x.pdf"), "R=" + dir.resolve("r"), "V=N" }));
		String justificante = Files.readString(dir.resolve("r.rst")).trim();
		// The receipt is 13 digits starting with 1300, so exactly 9 digits follow that prefix.
		assertTrue(justificante.matches("1300\\d{9}"), justificante);
		PdfReader pdf = new PdfReader(dir.resolve("x.pdf").toString());
		assertEquals(paginas, pdf.getNumberOfPages());
		String texto = new PdfTextExtractor(pdf).getTextFromPage(1);
		assertTrue(texto.contains("12345678Z") && texto.contains("IBÁÑEZ SOLER") && texto.contains("LUCÍA") && texto.contains("1.000,00") && texto.contains(justificante), texto);
		assertTrue(new PdfTextExtractor(pdf).getTextFromPage(paginas).contains(ejemplar));
	}

	/** Los datos de impresión son ISO-8859-1 también cuando el juego de caracteres por defecto es otro. */
	@Test
	void imprimeLosAcentosConOtroJuegoDeCaracteresPorDefecto() throws Exception {
		// The default charset is fixed when a JVM starts, so forcing UTF-8 needs a separate
		// process; it gets the same classpath and configuration property, runs headless and shares
		// this console so its messages appear in the test output.
		Process java = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Dfile.encoding=UTF-8",
				"-Djava.awt.headless=true", "-Dmipf.configuracion=" + System.getProperty("mipf.configuracion"), "-cp", System.getProperty("java.class.path"),
				Mipfj.class.getName(), "1301", "E=" + declaracion("130"), "P=" + dir.resolve("x.pdf"), "R=" + dir.resolve("r"), "V=N").inheritIO().start();
		assertEquals(0, java.waitFor());
		String texto = new PdfTextExtractor(new PdfReader(dir.resolve("x.pdf").toString())).getTextFromPage(1);
		assertTrue(texto.contains("IBÁÑEZ SOLER") && texto.contains("LUCÍA"), texto);
	}

	/**
	 * Each row rewrites fixed-width fields of the 311 sample so it either pays by direct debit
	 * (form of payment 2) or asks for a refund (form 0), and puts the same 20-digit account at
	 * offset 212 or 192; the account must then appear on the line right below the matching label.
	 */
	@ParameterizedTest
	@CsvSource({ "00000000000008000, 00000000000000000, 00000000000008000, 2, 212, Cuenta de adeudo",
			"N0000000000008000, 00000000000008000, 00000000000000000, 0, 192, Cuenta de devolución" })
	void imprimeCadaCuentaDelModelo311BajoSuEtiqueta(String resultado, String devolucion, String importe, String formaPago, int cuenta, String etiqueta) throws Exception {
		StringBuilder linea = new StringBuilder(Files.readString(declaracion("311"), StandardCharsets.ISO_8859_1));
		// Every replacement has exactly the length of the range it replaces, so later offsets stay
		// valid: 17+17+17 characters fill 122..173, 17 fill 173..190, one fills 191..192 and 20
		// fill the account range.
		linea.replace(122, 173, resultado + "00000000000000000" + devolucion).replace(173, 190, importe).replace(191, 192, formaPago).replace(cuenta, cuenta + 20, "21000418400200051331");
		Path entrada = Files.writeString(dir.resolve("m311.txt"), linea, StandardCharsets.ISO_8859_1);
		assertEquals(0, Mipfj.ejecutar(new String[] { "3111", "E=" + entrada, "P=" + dir.resolve("x.pdf"), "R=" + dir.resolve("r"), "V=N" }));
		String texto = new PdfTextExtractor(new PdfReader(dir.resolve("x.pdf").toString())).getTextFromPage(1);
		assertTrue(texto.contains(etiqueta + "\n21000418400200051331"), texto);
	}

	@Test
	void borradorConNifDeEntidadMercantil() throws Exception {
		Path entrada = dir.resolve("m115.txt");
		Files.writeString(entrada, Files.readString(declaracion("115"), StandardCharsets.ISO_8859_1).replace("12345678Z", "A58818501"), StandardCharsets.ISO_8859_1);
		assertEquals(0, Mipfj.ejecutar(new String[] { "1151", "E=" + entrada, "P=" + dir.resolve("x.pdf"), "R=" + dir.resolve("r"), "V=N" }));
		// For a draft the notice goes to R itself, starting with the EMERCAN code, and no .rst
		// receipt is written.
		assertTrue(Files.readString(dir.resolve("r"), StandardCharsets.ISO_8859_1).startsWith("EMERCAN"));
		assertFalse(new File(dir.toFile(), "r.rst").exists());
		// The draft PDF is written next to P with Borrador added before the extension, and it
		// carries no Ref.: reference line.
		String texto = new PdfTextExtractor(new PdfReader(dir.resolve("xBorrador.pdf").toString())).getTextFromPage(1);
		assertTrue(texto.contains("A58818501") && texto.contains("BORRADOR") && !texto.contains("Ref.:"), texto);
	}
}
