/*
 * Checks the string helpers used by the print design one assertion at a time: Spanish number
 * formatting with zero shown blank, identity and reference formatting, payment-data strings, full
 * names, truncation and province lookup. Every input and result is a string.
 */
package es.selbezo.mipf.mi13.MotorImp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Reglas de las funciones de Aeat que usa el diseño de impresión JMI.
 */
class AeatTest {

	@Test
	void importesEnFormatoEspannolYCerosEnBlanco() {
		// Amounts use a dot for thousands and a comma before two decimals, and a zero amount
		// prints as an empty string.
		assertEquals("1.234,50", Aeat.formateaNumeros("1234.5"));
		assertEquals("-5,00", Aeat.formateaNumeros("-5.00"));
		assertEquals("", Aeat.formateaNumeros("0.00"));
		assertEquals("", Aeat.ignoraCero("0"));
		assertEquals("2013", Aeat.ignoraCero("2013"));
		// This variant drops the sign and the separator: 1234.5 becomes 123450 cents, left-padded
		// with zeros to 11 digits.
		assertEquals("00000123450", Aeat.formateaNumeros2("-1234.5"));
	}

	@Test
	void identificacionAnagramaYReferencia() {
		assertEquals("GAR-Y", Aeat.anagrama("JUAN", "GARCIA", null, "12345678Z"));
		assertEquals("FER-C", Aeat.anagrama("ANA", "DE LA FDEZ RUIZ", null, "12345678Z"));
		// Without a NIF the anagram is five spaces, so it keeps its fixed width.
		assertEquals("     ", Aeat.anagrama("JUAN", "GARCIA", null, ""));
		// A 20-digit reference is split into groups of 4, 8, 2, 5 and 1 digits after a Ref.:
		// prefix, while a zero reference prints nothing.
		assertEquals("Ref.:9998.12345678.12.00330.1", Aeat.formateaReferencia("99981234567812003301"));
		assertEquals("", Aeat.formateaReferencia("0"));
	}

	@Test
	void datosDelIngreso() {
		assertEquals("ADEUDO EN CUENTA", Aeat.dameFormaPago("2"));
		assertEquals("", Aeat.dameFormaPago("0"));
		// a ingresar: código 0, base, cuota dos veces, dos últimas cifras del justificante y período
		assertEquals("905580005000.00" + "00000123456" + "00000123456" + "85" + "2T",
				Aeat.financiero1("1303123456785", "130", "2T", "0", "5000.00", "1234.56", null));
		// 130 negativo fuera del 4T: código 7 y base en ceros
		assertEquals("905587" + "00" + "00000000000000000000" + "00000001000" + "00000001000" + "85" + "2T",
				Aeat.financiero1("1303123456785", "130", "2T", "0", "0", "-10", null));
		// An unknown footer key comes back unchanged, so a missing translation shows the key
		// itself.
		assertEquals("Ejemplar para el interesado", Aeat.traducePiePag("pie.ejemplar.interesado"));
		assertEquals("pie.no.existe", Aeat.traducePiePag("pie.no.existe"));
	}

	@Test
	void financiero2TerminaConLosDosUltimosCaracteresDeCadaIdentificador() {
		// The result is 40 characters, and its last four are the last two characters of the first
		// and second identifiers, 12 and 13 here.
		String campo = Aeat.financiero2("0000000012", "2013", null, "100.00", "0", "150.25", "", "");
		assertEquals(40, campo.length());
		assertEquals("1213", campo.substring(36));
	}

	@Test
	void nombreCompletoSinLasPartesQueFaltan() {
		assertEquals("GARCIA", Aeat.apenombre1("GARCIA", null));
		assertEquals("EMPRESA SA", Aeat.apenombre(null, "EMPRESA SA", null));
		// With all three parts, the third argument is placed before the first; absent parts leave
		// no extra spaces.
		assertEquals("RUIZ ANA", Aeat.apenombre("ANA", null, "RUIZ"));
	}

	@ParameterizedTest
	@CsvSource({ "0123456789, 0123456789", "0123456789A, 0123456789..." })
	void truncaCortaLoQuePasaDelLimite(String cadena, String esperado) {
		// With a limit of 10, ten characters pass unchanged, while an eleventh cuts the text to
		// ten followed by three dots.
		assertEquals(esperado, Aeat.trunca(cadena, "10"));
	}

	@ParameterizedTest
	@CsvSource({ "28, MADRID", "99, " })
	void provinciaDaElNombreDelCodigo(String codigo, String nombre) {
		// An empty CSV cell reaches the test as null, so an unknown province code must give null,
		// not an empty string.
		assertEquals(nombre, Aeat.provincia(codigo));
	}
}
