package es.selbezo.mipf.mi13.MotorImp;

import com.aeat.Utilidades.FuncionesUtiles;

import es.selbezo.mipf.aplicacion.Aplicacion;
import es.selbezo.mipf.componentes.AEATLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Aeat
{
    /**
     * Indexed by a value modulo 23. Its 23 letters give every remainder a character.
     */
    static final String m_letras = "TRWAGMYFPDXBNJZSQVHLCKE";

    /**
     * Maps the flags to tipoReq: pCampo681 "X" gives "1". Otherwise pCampo68 "X" gives "2" and "D"
     * gives "3". Anything else gives "0".
     */
    static public String financiero1fp(String pCampo1, String pModelo,String Ptrimestre,String pCampo681,String pCampo68,String pBases,String pCuota,String pComplementaria)
    {
        String campo1 = pCampo1;
        String modelo=pModelo;
        String trimestre=Ptrimestre;
        String campo68=pCampo68;
        String campo681=pCampo681;
        String bases=pBases;
        String cuota=pCuota;
        String complementaria=pComplementaria;
        String tipoReq="0";

        if (campo681!= null && campo681.equals("X"))
            tipoReq="1";
        else if (campo68!=null)
        {
            if (campo68.equals("X"))
                tipoReq="2";
            else if (campo68.equals("D"))
                tipoReq="3";
        }
        return financiero1(campo1,modelo,trimestre,tipoReq,bases,cuota,complementaria);
    }

    /**
     * Builds the payment record: "90558", a one-digit code, two digits, the base field, the quota
     * twice as 11-digit fields, the last two characters of pCampo1, and the quarter. Any
     * exception, including a null modelo or a pCampo1 shorter than two characters, returns the
     * 27-X string.
     */
    static public String financiero1(String pCampo1, String pModelo,String Ptrimestre,String pTipoReq,String pBases,String pCuota,String pComplementaria)
    {
        try
        {
            String campo1="";
            String trimestre = Ptrimestre;
            String modelo=pModelo;
            String tipoReq = pTipoReq;
            String cuota = pCuota;
            String bases,cuotas="";
            String complementaria=pComplementaria;

            try
            {
                // A parseable base is kept as given with its minus signs removed, and is not
                // padded to 20 characters. Only an unparseable or null base becomes 20 zeros.
                bases = pBases.replaceAll("-","");
                double auxDouble = Double.parseDouble(bases);
            }
            catch (Exception e)
            {
                bases = "00000000000000000000";
            }

            cuotas = "00000000000000000000";

            //Hay que ver que código de ingreso hay que introducir
            double cuotaF = 0;
            try
            {
                cuotaF = Double.parseDouble(cuota);
            }
            catch (Exception e)
            {
                cuotaF = 0;
            }

            // Code digit: a positive quota gives 0 and a zero quota gives 3. A negative quota
            // gives 7 for models 130/131 outside "4T" and 3 in "4T", 5 for 310/311 when
            // complementaria is given, and 1 otherwise.
            if (cuotaF > 0)
                campo1=campo1 + "90558" + "0";
            else if (cuotaF < 0)
            {
                if ((modelo.equals("131") || modelo.equals("130")))
                {
                    if (!trimestre.equalsIgnoreCase("4T"))
                        campo1=campo1 + "90558" + "7";
                    else
                        campo1=campo1 + "90558" + "3";
                }
                else if ((modelo.equals("311") || modelo.equals("310")) &&  complementaria!=null)
                    campo1=campo1 + "90558" + "5";
                else
                    campo1=campo1 + "90558" + "1";
            }
            else
                campo1=campo1 + "90558" + "3";
            if (modelo.equals("303") || modelo.equals("311"))
            {    if (cuotaF<0 && complementaria!=null)
                    campo1=campo1 + "12";
                else
                    campo1=campo1 + "00";
            }
            else
                campo1=campo1 + "00";

            // With tipoReq "1", a positive quota still writes a zero base.
            if  (cuotaF==0 || (cuotaF>0 && tipoReq.equals("1")))
                campo1=campo1+"00000000000000000000";
            else
            {
                if (cuotaF>0)
                    campo1=campo1+bases;
                else
                    campo1=campo1+cuotas;
            }

            //Ahora la cuota
            campo1=campo1+formateaNumeros2(Double.toString(cuotaF));

            //La otra cuota
            if (cuotaF==0 || cuotaF<0)
                campo1=campo1+formateaNumeros2(Double.toString(cuotaF));
            else
                campo1=campo1+formateaNumeros2(Double.toString(cuotaF));

            //EL primer identificador
            campo1=campo1+pCampo1.substring(pCampo1.length()-2);

            //Y trimestre
            campo1=campo1+trimestre;

            return campo1;
        }
        catch (Exception e)
        {
        }

        return "XXXXXXXXXXXXXXXXXXXXXXXXXXX";
    }

    static public String dameTrimestre(String Ptrimestre)
    {
        return Ptrimestre;
    }

    static public String financiero2(String pCampo681, String pCampo4, String pFlagSignCuota, String pCampo5,String pCampo6,String pCampo7,String pCampo71,String pCampo72)
    {
        try
        {
            String bases,cuotas="";

            try
            {
                bases = pCampo5.replaceAll("-","");
                double auxDouble = Double.parseDouble(bases);
            }
            catch (Exception e)
            {
                bases = "00000000000000000000";
            }

            try
            {
                cuotas = pCampo6.replaceAll("-","");
                double auxDouble = Double.parseDouble(cuotas);
            }
            catch (Exception e)
            {
                cuotas = "00000000000000000000";
            }


            String campo1="";

            campo1=campo1+"90558";

             //Hay que ver que código de ingreso hay que introducir
            double cuota = 0;
            try
            {
                cuota = Double.parseDouble(pCampo7);
            }
            catch (Exception e)
            {
                cuota = 0;
            }

            // The second quota comes from pCampo71, falls back to pCampo72, and is 0 when neither
            // parses.
            double cuota2 = 0;
            try
            {
                cuota2 = Double.parseDouble(pCampo71);
            }
            catch (Exception e)
            {
                try
                {
                    cuota2 = Double.parseDouble(pCampo72);
                }
                catch (Exception e2)
                {
                    cuota2 = 0;
                }
                    
            }

           
             // For a negative quota, code 5 with "00" means no second quota, and code 1 with "12"
             // means there is one.
             if (cuota > 0)
                campo1=campo1+"0";
            else if (cuota < 0)
            {
                if (cuota2== 0)
                    campo1=campo1+"5";
                else
                    campo1=campo1+"1";
                    
            }
            else  
                campo1=campo1+"3";
            
            if (cuota<0) 
            {
                if (cuota2 == 0)
                    campo1=campo1+"00";
                else
                    campo1=campo1+"12";
            }
            else 
                campo1=campo1+"00";

            //Base
            if  (cuota==0 || (cuota>0 && pFlagSignCuota != null && pFlagSignCuota.equals("1")))
                campo1=campo1+"00000000000000000000";
            else
            {
                if (cuota>0)
                    campo1=campo1+bases;
                else
                    campo1=campo1+cuotas;
            }

            //Ahora la cuota
            campo1=campo1+formateaNumeros2(Double.toString(cuota));

            //La otra cuota
            if (cuota!=0 && cuota2 == 0)
                campo1=campo1+formateaNumeros2(Double.toString(cuota));
            else
                campo1=campo1+formateaNumeros2(Double.toString(cuota2));

            //Los identificadores
            String idp = pCampo681;
            String idp2 = pCampo4;
            // Keeps the last two characters of each identifier. Shorter input throws, and the
            // method returns the X string.
            idp = idp.substring(idp.length()-2);
            idp2 = idp2.substring(idp2.length()-2);


            campo1=campo1+idp;
            campo1=campo1+idp2;

            return campo1;
        }
        catch (Exception e)
        {
        }

        return "XXXXXXXXXXXXXXXXXXXXXXXXXXX";
    }

    //Devuelve el componente pedido de la cuenta, separada por '-'
    static public String dameComponenteCuenta(String pCadena, String pRConsulta)
    {
        String retorno="";

        if (pCadena == null)
            return retorno;
        String elementos[] = null;
        // An account without dashes is split 4-4-2-rest, so it needs at least 10 characters. A
        // shorter one throws, and nothing here catches it.
        if (!pCadena.contains("-"))
            pCadena = pCadena.substring(0,4)+"-"+pCadena.substring(4,8)+"-"+pCadena.substring(8,10)+"-"+pCadena.substring(10);
        elementos=pCadena.split("-");

        for (int i=0;i<elementos.length; i++)
        {
            // Any component that is a single space means the account is blank, and an empty string
            // is returned.
            if (elementos[i].equals(" "))
                return retorno;
        }
        // pRConsulta is a zero-based index into the components. A value out of range or
        // non-numeric throws.
        return elementos[Integer.parseInt(pRConsulta)];
    }

    static public String apenombre1(String pApellidos, String pNombre)
    {
        String retorno ="";
        if (pApellidos== null && pNombre==null)
            return retorno;
        else if (pApellidos==null )
            return pNombre;
        else if (pNombre==null)
            return pApellidos;
        //Este solo para el nombre
        retorno = retorno + pNombre;

        retorno = retorno + " " +pApellidos;
        return retorno;
    }

    /**
     * Returns the first 18 characters. Together with formateaCadenaDos, it rebuilds the whole
     * string.
     */
    static public String formateaCadenaUno(String pCadena)
    {
        String retorno ="";
        if (pCadena==null)
            return "";

        if (pCadena.length() <= 18)
            return pCadena;

        retorno = retorno +  pCadena.substring(0,18);

        return retorno;
    }

    /**
     * Returns whatever follows the 18th character, or an empty string when there is nothing past
     * it.
     */
    static public String formateaCadenaDos(String pCadena)
    {
        String retorno ="";
        if (pCadena==null)
            return "";

        if (pCadena.length() <= 18)
            return "";

        retorno = retorno +  pCadena.substring(18,pCadena.length());

        return retorno;
    }


    static public String formateaReferencia(String pCadena)
    {
      if (Aplicacion.isECR())
      {
          // es una referencia generada por el organo gestor (ECR) u órgano liquidador,
          // de una cadena de 20 dígitos
          return formatearReferenciaECR(pCadena);
      }
      else // referencia de un ciudadano
      {
          return formateaReferenciaContribuyente(pCadena);
      }
    }

   /**
    * Needs at least 20 characters and shows them as 4.4.1.2.4.1.3.1 after "Ref.:". Anything past
    * the 20th is ignored. Shorter or null input gives an empty string.
    */
   static public String formatearReferenciaECR(String pCadena)
    {
        String retorno ="";
        try
        {
          retorno = retorno + "Ref.:";
          retorno = retorno + pCadena.substring(0,4)+".";
          retorno = retorno + pCadena.substring(4,8)+".";
          retorno = retorno + pCadena.substring(8,9)+".";
          retorno = retorno + pCadena.substring(9,11)+".";
          retorno = retorno + pCadena.substring(11,15)+".";
          retorno = retorno + pCadena.substring(15,16)+".";
          retorno = retorno + pCadena.substring(16,19)+".";
          retorno = retorno + pCadena.substring(19,20);
        }
        catch (Exception e)
        {
          return "";
        }
      return retorno;
    }



    /**
     * Se formatea en este caso una referencia introducida por un contribuyente
     */
 	 static public String formateaReferenciaContribuyente(String pCadena)
	    {
	        String retorno ="";
	        try
	        {
	          retorno = retorno + "Ref.:";
	          retorno = retorno + pCadena.substring(0,4)+".";
	          retorno = retorno + pCadena.substring(4,12)+".";
	          retorno = retorno + pCadena.substring(12,14)+".";
	          retorno = retorno + pCadena.substring(14,19)+".";
	          retorno = retorno + pCadena.substring(19,20);
	        }
	        catch (Exception e)
	        {
	          return "";
	        }
	      return retorno;
	    }

    static public String ignoraCero(String pCadena)
    {
        double auxDouble = 0;
        try
        {
            // Any numeric zero ("0", "0.00", "-0") gives an empty string. Non-numeric or null
            // input is returned unchanged.
            auxDouble=Double.parseDouble(pCadena);

            if (auxDouble==0)
                return "";
            return pCadena;
        }
        catch (Exception e)
        {
            return pCadena;
        }
    }

    static public String trunca(String pCadena, String pLong)
    {
        int length=0;
        try
        {
            length = Integer.parseInt(pLong);

            // Keeps strings up to length characters. With "10", an 11-character string becomes
            // 10 characters plus "...".
            if (pCadena.length() <= length)
                return pCadena;

            return  pCadena.substring( 0,length)+"...";
        }
        catch (Exception e1)
        {
        }

        return pCadena;
    }

    static public String ceros2Izquierda(String pNumero)
    {
        try
        {   pNumero = FuncionesUtiles.rellena(pNumero,'0',2,true);
                        return pNumero;
        }
        catch (Exception e)
        {

        }

            return pNumero;
    }
    
    /*
    * ----------------------------------------------------------------------------------------------------
    * Se formatea el epigrafe para que incluya el punto de separacion.
    * 
    * @param pEpigrafe
    * @return Epigrafe formateado.
    * 
    * Nota: Si parametro de entrada no definido o nulo devolvera vacio.
    *       En caso de error en el sistema no se controla.
    * ----------------------------------------------------------------------------------------------------
    */
    static public String formateaEpigrafe(String pEpigrafe)
    {
        if (null==pEpigrafe) {
            return "";
        }
        
        // Se controla que se haya introducido el '.'
        if ((pEpigrafe.trim().length() > 3) && pEpigrafe.indexOf(".") == -1)
        {
            //Se inserta el '.'
            pEpigrafe = pEpigrafe.substring(0,3)+"."+pEpigrafe.substring(3,4);
        }        
        
        return pEpigrafe;
    }

    static public String formateaNumeros(String pObtenidoString)
    {
        String retorno = "";
        try
        {
            double pObtenido = Double.parseDouble(pObtenidoString);

            //Recuperar locale
            Locale spanish = new Locale("es", "ES");
            DecimalFormatSymbols decFormat1 = new DecimalFormatSymbols(spanish);


            //Si es 0 entonces un campo vacío
            DecimalFormat formateador = new DecimalFormat("#,###,###,##0.00", decFormat1);
            String result = formateador. format(pObtenido);

            if (!result.equals("0,00"))
                retorno = result;
        }
        catch(Exception e)
        {
            return pObtenidoString;
        }
        return retorno;
    }

    static public String formateaNumeros0(String pObtenidoString)
    {
        String retorno = "";
        try
        {
            double pObtenido = Double.parseDouble(pObtenidoString);

            //Recuperar locale
            Locale spanish = new Locale("es", "ES");
            DecimalFormatSymbols decFormat1 = new DecimalFormatSymbols(spanish);


            //Si es 0 entonces un campo vacío
            DecimalFormat formateador = new DecimalFormat("#,###,###,##0", decFormat1);
            String result = formateador. format(pObtenido);

            if (!result.equals("0"))
                retorno = result;
        }
        catch(Exception e)
        {
            return pObtenidoString;
        }
        return retorno;
    }
    
    /*
    * ------------------------------------------------------------------------------------------
    * Formatea el numero con formato español separado entero de decimales con coma. Se incluira 
    * siempre la coma y los dos decimales.
    * 
    * @param pObtenidoString
    * @return Numero formateado
    * 
    * Nota: En caso de que se produzca algun error el sistema no da error, devolviendo el mismo valor.
    *       Si el valor es nulo se devuelve "0,00".
    * 
    * Desarrollo: Desarrollado para que siempre devolviera algo, con el valor tomado se hace un 
    *             parse a tipo double, si se produce error se devuelve el valor tomado que tiene
    *             que ser un String. Independientemente del resultado se pasa el resultado a un 
    *             DecimalFormat con el formato necesario.
    * 
    * ------------------------------------------------------------------------------------------
    */
    static public String formatNumCeros(String pObtenidoString)
    {
      try
      {
          double pObtenido;
          if (null==pObtenidoString)  {
            pObtenido = Double.parseDouble("0.00");
          }
          else {
              pObtenido = Double.parseDouble(pObtenidoString);
          }
          //Recuperar locale
          Locale spanish = new Locale("es", "ES");
          DecimalFormatSymbols decFormat1 = new DecimalFormatSymbols(spanish);

          //Se pasa el numero nuestro al formateador de decimal.
          DecimalFormat formateador = new DecimalFormat("#,###,###,##0.00", decFormat1);
          String result = formateador. format(pObtenido);

          return result;          
      }
      catch(Exception e)
      {
          return pObtenidoString;
      }
    }
    
    
    /*
    * ------------------------------------------------------------------------------------------
    * Formatea el numero con formato español separado entero de decimales con coma.
    * 
    * @param pObtenidoString
    * @param ca
    * @return Numero formateado
    * 
    * Desarrollo: Para las CA "18", "19" y "20" se usa formateaNumeros (vacio si es cero);
    *             para el resto, formatNumCeros.
    * 
    * ------------------------------------------------------------------------------------------
    */
    static public String formatNumCerosCA(String pObtenidoString, String ca)
    {
      if("18".equals(ca) || "19".equals(ca) || "20".equals(ca)){
        return formateaNumeros(pObtenidoString);
      }else{
        return formatNumCeros(pObtenidoString);
      }
    }

    /**
     * Produces an 11-digit field with no sign and no separator. The last two digits are the
     * decimals, and the last 11 are kept when there are more. 1234.5 gives "00000123450", and
     * -1234.5 gives the same.
     */
    static public String formateaNumeros2(String pObtenidoString)
    {
        try
        {
            if (pObtenidoString.equals(""))
                return "00000000000";
            double pObtenido = Double.parseDouble(pObtenidoString);

            //Recuperar locale
            Locale spanish = new Locale("es", "ES");
            DecimalFormatSymbols decFormat1 = new DecimalFormatSymbols(spanish);

            DecimalFormat formateador = new DecimalFormat("000000000.00", decFormat1);

            // The minus becomes '0' and pushes the length to 12, so the substring below drops it
            // again.
            String result = formateador. format(pObtenido).replaceAll("\\,","").replaceAll("-","0");
            int difLong = result.length()-11;

            if (difLong<=0)
               return result;

            result =  result.substring(difLong);

            return result;
       }
        catch(Exception e)
        {
        }
        return null;
    }


    static public String formateaNumeros3(String pObtenidoString)
    {
        String retorno = "";
        try
        {
            double pObtenido = Double.parseDouble(pObtenidoString);

            //Recuperar locale
            Locale spanish = new Locale("es", "ES");
            DecimalFormatSymbols decFormat1 = new DecimalFormatSymbols(spanish);


            //Si es 0 entonces un campo vacío
            DecimalFormat formateador = new DecimalFormat("#,###,###,##0.000", decFormat1);
            String result = formateador. format(pObtenido);

            if (!result.equals("0,000"))
                retorno = result;
        }
        catch(Exception e)
        {
            return pObtenidoString;
        }
        return retorno;
    }
    /**
     * Only a three-digit code (100 to 999) is accepted, and anything else gives null. Non-numeric
     * input throws NumberFormatException here, which is not caught.
     */
    static public String justificante(String p130Elegido)
    {

        if (Integer.parseInt(p130Elegido)>= 100 && Integer.parseInt(p130Elegido)<= 999)
        {
            String referencia = "";
            long fecha = System.currentTimeMillis();

            // Adds (millis % 10000) * 10^6 to the time, so the 8 digits kept below also change
            // with the low-order milliseconds.
            fecha = fecha + (System.currentTimeMillis()%10000)*1000000;
            referencia = Long.toString(fecha);

            while (referencia.length()<8)
                referencia = referencia + Long.toString(System.currentTimeMillis());

            // The number is the 3-digit code, then "8", then 8 time digits, then one check digit:
            // 13 digits in all.
            p130Elegido=p130Elegido+"8";

            p130Elegido = p130Elegido + referencia.substring(referencia.length()-8);

            // The check digit is 7 minus the remainder mod 7, with 7 written as 0. A 12-digit
            // value with remainder 3 gets 4, and one with remainder 0 gets 0.
            long numero = 7-Long.parseLong(p130Elegido)%7;

            if (numero == 7)
                numero = 0;

            p130Elegido = p130Elegido + Long.toString(numero);

            return p130Elegido;
        }
        else
             return null;
    }

    static public String xSiEtiqueta (String pEtiqueta)
    {
        // Any non-null label, even an empty one, gives "X".
        if (pEtiqueta!=null)
            return "X";
        return "";
	}

    static public String xSi (String pEtiqueta)
    {
        // Only exactly "S" gives "X".
        if (pEtiqueta==null || !pEtiqueta.equals("S"))
           return "";
       return "X";
	}
    static public String xSiNo (String pNo)
    {
        // Only exactly "N" gives "X".
        if (pNo==null || !pNo.equals("N"))
            return "";

         return "X";
	}

    static public String provincia (String pNombre)
    {
        Class claseAeat = new Aeat().getClass();
        // Looks up "provinci.tab" next to this class, read as ISO-8859-1. It returns whatever
        // follows the first two characters of the first line that starts with the same two
        // characters as pNombre. Running out of lines, or pNombre shorter than two characters,
        // gives null.
        try (BufferedReader read = new BufferedReader(new InputStreamReader(claseAeat.getResourceAsStream("provinci.tab"), Charset.forName("ISO-8859-1"))))
        {

            pNombre=pNombre.substring(0,2);

            String provincia="";
            while (!(provincia=read.readLine()).startsWith(pNombre));

            provincia=provincia.substring(2);

            return provincia;
        }
        catch(Exception e)
        {
        }
        return null;
    }

    /**
     * Resuelve el nombre completo y correcto en base a los datos recibidos. 
     * Devuelve Apellido-Razon-Social y nombre. 
     * <br/> 
     * parámetros:
     * @param pNombre, nombre de la persona
     * @param pApellido1, primer apellido de la persona
     * @param pApellido2, segundo apellido de la persona
     * <br/>
     * @return el nombre en formato devuelto por parámetro o cadena vacía si
     * no se recibe ningún dato */    
    static public String apenombre(String pNombre,String pApellido1,String pApellido2)
    {
        String nombre1="";
        
        if (pNombre==null && pApellido1==null && pApellido2==null)
            return nombre1;

        // Order is apellido1, apellido2, then nombre, each when present, separated by single spaces.
        if (pApellido1!=null)
            nombre1=nombre1+pApellido1;

        if (pApellido2!=null)
            nombre1=(nombre1+" ")+pApellido2;

        if (pNombre!=null)
            nombre1=(nombre1+" ")+pNombre;

        return nombre1.trim();
    }
    
    /**
     * Resuelve el nombre completo y correcto en base a los datos recibidos. 
     * Devuelve Apellidos-Razon-Social y nombre. 
     * <br/> 
     * parámetros:
     * @param pApellidosR, los apellidos y la razon social de la persona
     * @param pNombre,Nombre de la persona
     * <br/>
     * @return el nombre en formato devuelto por parámetro o cadena vacía si
     * no se recibe ningún dato */     
    static public String apellidosRazonMasNombre(String pApellidosR, String pNombre)
    {
        String nombre1 = "";
        if (pApellidosR == null && pNombre == null)
            return nombre1;
        
        if(pApellidosR != null)
            nombre1 = nombre1+pApellidosR;
        if(pNombre != null)
            nombre1 = (nombre1 + " ") + pNombre;
        
        return nombre1.trim();

    }    
    
    static public String dameFormaPago(String pFormaPago)
    {
        String retorno="";

        if (pFormaPago == null || pFormaPago=="0")
            retorno = "";
        else if (pFormaPago.equals("1"))
            retorno = "EN EFECTIVO";
        else if (pFormaPago.equals("2"))
            retorno = "ADEUDO EN CUENTA";
        else if (pFormaPago.equals("3"))
            retorno = "DOMICILIACION BANCARIA";

        return retorno;
    }

    /**
     * Output is "90010", then "00000", then the NIF, then the four-character anagrama with its
     * dash removed. A null NIF always gives an empty string, whatever the names are.
     */
    static public String cBEtiqueta (String pNombre,String pApellido1,String pApellido2, String pNif)
    {
        String retorno = "";
        if (pNombre==null && pApellido1==null && pApellido2==null && pNif==null)
            return retorno;
        if (pNif == null)
            return retorno;
        retorno = retorno+"90010";
        retorno  = retorno +"00000";
        
        retorno = retorno + pNif;
        String entresijos = anagrama(pNombre,pApellido1,pApellido2, pNif);

        entresijos = entresijos.replaceAll("-","");

        retorno = retorno + entresijos;
        return retorno;
    }
    /**
     * Returns the first three normalised characters of "Apellido1 [Apellido2], Nombre", then '-'
     * and a control letter. A null or empty NIF gives five spaces.
     */
    static public String anagrama  (String pNombre,String pApellido1,String pApellido2, String pNif)
    {
        if (pNif==null)
            return "     ";
        
        if (pNif.length()==0)
            return "     ";

        /*
         * tratemos de convertir nuestros sucios datos 
         * en el algoritmo AEAT.
         */
        String nombre = pNombre;
        
        String apellidos = "";
        apellidos = apellidos + pApellido1;
        if (pApellido2!=null)
            apellidos = (apellidos+" ")+pApellido2;

        apellidos = apellidos +", ";

        nombre =
        apellidos + nombre;   // pApellido1 [pApellido2] , pNombre
   
        nombre = quitar(nombre); 

        String aux2="   ";     // el algoritmo solo coge tres
        if (nombre.length()<3)
            aux2 = nombre;
        else 
            aux2 = nombre.substring(0,3);

        char verificador = 0;
        
        // A leading non-digit (as in "X1234567L") is weighed in algoritmoAnagrama and replaced by
        // 0 here, so the first 8 characters can be parsed as a number.
        if (!Character.isDigit(pNif.charAt(0)))
        {        
            verificador = pNif.charAt(0);
            pNif = '0' + pNif.substring(1); // si el primer caracter no es
                                            // numerico se considera un 0 y
                                            // se tiene en cuenta como
                                            // verificador.
        }
        
        // The NIF needs at least 8 characters, all digits after the swap above. Otherwise this
        // throws, and nothing in this method catches it.
        long aux3 = Long.parseLong(pNif.substring(0,8)); // recortamos el nif y anulamos el verificador.
        aux3 = aux3 + algoritmoAnagrama(aux2,verificador);
        // For "12345678Z" and "GAR": 12345678 + 70119 = 12415797, and 12415797 % 23 = 6, which
        // picks m_letras.charAt(6). The result is "GAR-Y".
        aux3 = aux3 % 23;
        return aux2 + '-' + m_letras.charAt((int)aux3);
    }

    /**
     * Letter weights: a–n give 1–14, ñ gives 15, and o–z give 16–27 (for example 'o'-'a'+2 = 16).
     * Uppercase and lowercase weigh the same, a space weighs 0, and any other character gives -1.
     */
    static private int peso(char pChar)
    {
        if (pChar == ' ')
            return 0;
        else
        if (pChar >= 'a' && pChar <= 'n')
            return pChar-'a'+1;
        else
        if (pChar >= 'A' && pChar <= 'N')
            return pChar-'A'+1;
        else
        if (pChar >= 'o' && pChar <= 'z')
            return pChar-'a'+2;
        else
        if (pChar >= 'O' && pChar <= 'Z')
            return pChar-'A'+2;
        else
        if (pChar == 'ñ')
            return 15;
        else
        if (pChar == 'Ñ')
            return 15;
        return -1;
    }    
    static public String cualRelleno(String pCadena,String pOtroRelleno)
    {
               
          // pCadena must not be null. Only an empty string is replaced by pOtroRelleno.
          if (pCadena.length()>0)
          {
             return pCadena;
          }
          return pOtroRelleno;
      
    }

     static public void main(String[] args)
    {
      }
    

    static private String quitar(String pCadena)
    {
        // Inside the character class, '-, is a range from the apostrophe to the comma, so it also
        // covers ( ) * + but not a literal hyphen.
        String filtro = "[ '-,ÇÜ´·]";
        String []filtrada;
        String nombre = "";
        
        // Hyphens must become spaces before the split, because the filter class below does not
        // contain a literal hyphen.
        pCadena = pCadena.replaceAll("-"," ");
        
        filtrada = pCadena.split(filtro);
        boolean pasa=false;
        for (int i=0;i<filtrada.length;i++)
        { 
           
            pasa=false;
            // Particles and company-form words are dropped only on an exact, case-sensitive
            // uppercase match, so "de" or "Sa" are kept.
            if (filtrada[i].equals("DEL"))
                pasa=true;
            if (filtrada[i].equals("LAS"))
                pasa=true;
            if (filtrada[i].equals("DE"))
                pasa=true;
            if (filtrada[i].equals("LA"))
                pasa=true;
            if (filtrada[i].equals("EL"))
                pasa=true;
            if (filtrada[i].equals("Y"))
                pasa=true;
            if (filtrada[i].equals("LOS"))
                pasa=true;
            if (filtrada[i].equals("I"))
                pasa=true;
            if (filtrada[i].equals("SA"))
                pasa=true;
            if (filtrada[i].equals("SL"))
                pasa=true;
            if (filtrada[i].equals("SOC"))
                pasa=true;
            if (filtrada[i].equals("LTDA"))
                pasa=true;
            if (filtrada[i].equals("SAT"))
                pasa=true;
            if (filtrada[i].equals("CLA"))
                pasa=true;
            if (filtrada[i].equals("ASOC"))
                pasa=true;
            if (filtrada[i].equals("COOP"))
                pasa=true;
            if (filtrada[i].equals("SAE"))
                pasa=true;
            if (filtrada[i].equals("SC"))
                pasa=true;
            if (filtrada[i].equals("SCL"))
                pasa=true;
            if (filtrada[i].equals("SDAD"))
                pasa=true;
            if (filtrada[i].equals("SRC"))
                pasa=true;
            if (filtrada[i].equals("CB"))
                pasa=true;
            if (filtrada[i].equals("CDAD"))
                pasa=true;
            if (filtrada[i].equals("ANONIMA"))
                pasa=true;
            if (filtrada[i].equals("COMPAÑIA"))
                pasa=true;
            if (filtrada[i].equals("LIMITADA"))
                pasa=true;
            if (filtrada[i].equals("ASOCIACION"))
                pasa=true;
            if (filtrada[i].equals("COOPERATIVA"))
                pasa=true;
            if (filtrada[i].equals("BIENES"))
                pasa=true;
            if (filtrada[i].equals("COMUNIDAD"))
                pasa=true;
            if (filtrada[i].equals("PROPIETARIOS"))
                pasa=true;
            if (filtrada[i].equals("HNOS"))
                pasa=true;
                    
            if (pasa==false)
            {
                nombre = nombre + " " + filtrada[i];
            }
        }
        nombre = nombre.trim();

        // Each abbreviation matches only as a whole word with a trailing space, so it is expanded
        // only when another word follows it: "GRREZ" is not read as "G" plus "RREZ". After the
        // trim above, a last word is never expanded: "FDEZ GARCIA" becomes "FERNANDEZ GARCIA", but
        // "GARCIA FDEZ" stays as it is.
        nombre = nombre.replaceAll("\\bFCO ","FRANCISCO ");
        nombre = nombre.replaceAll("\\bVQUEZ ","VAZQUEZ ");
        nombre = nombre.replaceAll("\\bSCHEZ ","SANCHEZ ");
        nombre = nombre.replaceAll("\\bRGUEZ ","RODRIGUEZ ");
        nombre = nombre.replaceAll("\\bRREZ ","RAMIREZ ");
        nombre = nombre.replaceAll("\\bMDEZ ","MENENDEZ ");
        nombre = nombre.replaceAll("\\bMNEZ ","MARTINEZ ");
        nombre = nombre.replaceAll("\\bJNEZ ","JIMENEZ ");
        nombre = nombre.replaceAll("\\bHDEZ ","HERNANDEZ ");
        nombre = nombre.replaceAll("\\bGRREZ ","GUTIERREZ ");
        nombre = nombre.replaceAll("\\bGLEZ ","GONZALEZ ");
        nombre = nombre.replaceAll("\\bFEDEZ ","FERNANDEZ ");
        nombre = nombre.replaceAll("\\bFDEZ ","FERNANDEZ ");
        nombre = nombre.replaceAll("\\bDGUEZ ","DOMINGUEZ ");
        nombre = nombre.replaceAll("\\bALREZ ","ALVAREZ ");
        
        nombre = nombre.replaceAll("/","Ñ");
        nombre = nombre.replaceAll("\\'", "Ñ");
        nombre = nombre.replaceAll("#","Ñ");
        nombre = nombre.trim();

        // Pads to at least three characters so that anagrama and algoritmoAnagrama can always read
        // positions 0 to 2.
        if (nombre.length()==0)
            nombre = "   "; 
        else if (nombre.length()==1)
            nombre = nombre + "  ";
        else if (nombre.length()==2)
             nombre = nombre + " ";
            
        // When the second character is a space, the first word had one letter, so only that letter
        // is kept, padded to three: "J PEREZ" becomes "J  ".
        if (nombre.charAt(1)==' ')
            nombre = nombre.substring(0,2) + " ";
        
        return nombre;
    }
    
    /**
     * Builds a decimal number from the weight of the NIF's leading letter, if there is one,
     * followed by the three characters' weights as two digits each. For "GAR": G=7, A=1, R=19
     * gives "070119" = 70119. A pLetraNif of 0 means the NIF had no leading letter.
     */
    static private int algoritmoAnagrama(String pTresCaracteres, char pLetraNif)
    {
       String aux1 = "";
       String aux2 = "";
       
       if (pLetraNif!=0)
           aux1 = Integer.toString(peso(pLetraNif));

       for (int i=0;i<3;i++)
       {
           int pes = peso(pTresCaracteres.charAt(i));
           // Characters with no weight (digits, punctuation) count as a space, so they contribute
           // "00".
           if (pes == -1)
               pes = peso(' ');
           aux2  = Integer.toString(pes);
           if (aux2.length()==1)
               aux2 = "0"+ aux2;
           
           aux1 = aux1 + aux2;
       }
       // Holds at most 8 digits (27 then 272727), which stays below Integer.MAX_VALUE. For 'X'
       // (25) with "GAR" this gives 25070119.
       int numero = Integer.parseInt(aux1);
       
       return numero;
    }
    
    static public String traducePiePag(String pKey)
    {
    
    try
    {   
        // If the key is missing or the resource can't be read, the warning is logged and the key
        // itself is shown.
        return Aplicacion.getmResource().getString(pKey);
    }
    catch (Exception e)
    {
        AEATLogger.getLogger().warn(e);       
    }
  
    return pKey;
    
    }
    
    
}
