package es.selbezo.mipf.mi13.datos;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

/**
 * Acceso a la base de datos local: una base HSQLDB en memoria que se carga, la primera vez que se
 * conecta, con el script datos.sql que acompaña a estas clases.
 */
public class AccesoDatLocal {

	/** Tablas de la base y sus columnas: solo estos nombres se admiten en las consultas. */
	static final Map<String, List<String>> TABLAS = Map.of(
			"PROVINCIAS", List.of("CLAVE", "DESCRIPC"),
			"MUNICIPIOS", List.of("CODINE", "NOMBRE"),
			"TEXTOP2P", List.of("ID_FORMAPAGO", "FORMAPAGO"));

	private static boolean cargada = false;

	private Connection conexion = null;

	public boolean conectar() throws Exception {
		conexion = abrir();
		return conexion != null;
	}

	/**
	 * @return las filas de la tabla que cumplen la condición where (SQL ya compuesto por el
	 *         llamador), en el orden orderBy; where y orderBy pueden ser nulos o vacíos
	 */
	public ResultSet dameTabla(String tabla, String where, String orderBy) throws Exception {
		String sql = "SELECT * FROM " + compruebaTabla(tabla);
		if (where != null && where.trim().length() > 0) sql += " WHERE " + where;
		if (orderBy != null && orderBy.trim().length() > 0) sql += " ORDER BY " + orderBy;
		return conexion.createStatement().executeQuery(sql);
	}

	public void desconectar() throws Exception {
		if (conexion != null) conexion.close();
		conexion = null;
	}

	/** Abre una conexión a la base en memoria, creando sus tablas la primera vez. */
	static synchronized Connection abrir() throws Exception {
		Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:mipf13", "SA", "");
		if (!cargada) {
			try (InputStream in = AccesoDatLocal.class.getResourceAsStream("datos.sql"); Statement st = con.createStatement()) {
				String script = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).replaceAll("(?m)^--.*$", "");
				for (String sentencia : script.split(";")) {
					if (sentencia.trim().length() > 0) st.execute(sentencia);
				}
			}
			cargada = true;
		}
		return con;
	}

	static String compruebaTabla(String tabla) {
		if (!TABLAS.containsKey(tabla)) throw new IllegalArgumentException("Tabla desconocida: " + tabla);
		return tabla;
	}
}
