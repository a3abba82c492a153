package br.com.calvarel.biamap;

/**
 * Classe utilizada para funcionalidades gerais do sistema
 *
 */
public class Util {
	/**
	 * Caminho que recebe as Notícias
	 */
	public static final String PATH_JSON_GET_NOTICIAS = "http://www.alertas.example/api/get_simple_posts/";
	/**
	 * Caminho que recebe os Alertas
	 */
	public static final String PATH_JSON_GET_ALERTAS = "http://www.alertas.example/json/";	
	
	/**
     * Formata o retorno dos web services, removendo os 6 primeiros e os 2 últimos
     * caracteres, as quebras de linha escapadas e as barras invertidas
     * 
     * @return a String formatada, ou vazia se a entrada for vazia
     */
    public static String FormatReturnWS(String input){
        // Null input throws NullPointerException at input.length().
        String newString ="";
        if (input.length() >0){
            // Input of length 1 to 7 throws here. Length 8 gives "", and length 10 keeps only
            // characters 6 and 7.
            newString = input.substring(6, input.length()-2);
            // Escaped "\n" sequences must be removed before single backslashes, otherwise a stray
            // "n" would remain.
            newString = newString.replace("\\n", "");
            newString = newString.replace("\\", "");
        }
        return newString;
    }
}
