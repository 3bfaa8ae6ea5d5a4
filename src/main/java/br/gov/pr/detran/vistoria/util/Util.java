/*
 * Builds label/value rows for screens, reads the app's version name, warns about low storage and
 * sends analytics events. Each row is a horizontal LinearLayout holding a grey label TextView and
 * a bold grey value TextView. The map overload appends one row per entry to a caller-supplied
 * layout, while the two-string overload returns a lone row. Analytics events reuse obterVersaoApp
 * to fill the event label, and any failure while sending is only logged.
 */
package br.gov.pr.detran.vistoria.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import br.gov.pr.detran.vistoria.controllers.LoginController;
import br.gov.pr.detran.vistoria.domains.enums.ActionAnalytics;
import br.gov.pr.detran.vistoria.domains.enums.MensagemVistoria;
import br.gov.pr.detran.vistoria.domains.pms.UsuarioPM;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Classe Utilitária
 */
public class Util {

   /**
    * Cria layout dinamicamente, usando LinearLayout
    * @param context contexto da aplicacao
    * @param hashMap map contendo os labels e valores
    * @param mainLayout Layout principal para fazer a montagem dos labels e values retornados do mapa
    * @return view cofigurada
    */
   public static LinearLayout criarLayoutInfo(Context context ,LinkedHashMap<String, String> hashMap,LinearLayout mainLayout){

      // A LinkedHashMap iterates in insertion order, so rows appear in the order the caller put
      // them; null keys or values become empty strings instead of failing.
      Set<Map.Entry<String, String>> entries = hashMap.entrySet();
      for(Map.Entry<String, String> entry : entries){

         String label = "";
         if(entry.getKey() != null){
            label = entry.getKey().toString();
         }
         String value = "";
         if(entry.getValue() != null){
            value = entry.getValue().toString();
         }
         LinearLayout ll = new LinearLayout(context);
         ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
         ll.setGravity(Gravity.START);
         ll.setPadding(10, 0, 0, 3);

         TextView mLabel = new TextView(context);
         mLabel.setTextColor(Color.parseColor("#666666"));
         mLabel.setText(label); 
         ll.addView(mLabel);

         TextView mValue = new TextView(context);
         mValue.setTypeface(mValue.getTypeface(), Typeface.BOLD);
         mValue.setTextColor(Color.parseColor("#666666"));
         mValue.setText(value);
         ll.addView(mValue);
         
         // Rows go onto the caller's layout, and that same instance is returned, so the caller may
         // ignore the return value.
         mainLayout.addView(ll);
      }

      return mainLayout;
   }
   /**
    * Cria layout dinamicamente, usando LinearLayout
    * @param context contexto da aplicacao
    * @param label rotulo
    * @param value valor
    * @return view cofigurada
    */
   public static LinearLayout criarLayoutInfo(Context context, String label, String value){

      LinearLayout ll = new LinearLayout(context);
      ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      ll.setGravity(Gravity.START);
      ll.setPadding(10, 0, 0, 3);

      TextView mLabel = new TextView(context);
      mLabel.setTextColor(Color.parseColor("#666666"));
      mLabel.setText(label); 
      ll.addView(mLabel);

      // value must not be null, since equals is called on it. An empty value yields a single bold
      // label with extra bottom padding that works as a section heading, and no value view is
      // added.
      if (value.equals("")){
         mLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
         mLabel.setPadding(0, 3, 3, 10);
         mLabel.setTypeface(mLabel.getTypeface(), Typeface.BOLD);
      }else{

         TextView mValue = new TextView(context);
         mValue.setTypeface(mValue.getTypeface(), Typeface.BOLD);
         mValue.setTextColor(Color.parseColor("#666666"));
         mValue.setText(value);
         ll.addView(mValue);
      }

      return ll;
   }
   
   /**
    * Obtem a versao logica do app 
    */
   public static String obterVersaoApp(Context context) {
	   	PackageManager packageManager = context.getPackageManager();
	   	
	   	String versao="";
	   	// Any exception leaves versao empty, so callers get an empty string rather than an
	   	// exception when the package lookup fails.
	   	try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (NameNotFoundException e) {
        } catch (Exception e) {
        }
	   	return versao;
	   }
   
	 // Verifica se tem espaço suficiente para executar o aplicativo
	 public static void verificaEspaco(Context context){
		 long espacoLivre;
		 espacoLivre = Environment.getExternalStorageDirectory().getFreeSpace();
		 // getFreeSpace returns bytes, so the limit is 10240 bytes; for example 8000 free bytes
		 // shows the warning. The method only warns and does not stop execution.
		 if(espacoLivre < 10240){
			 Toast.makeText(context, MensagemVistoria.FALTA_ESPACO.getMensagem(), Toast.LENGTH_LONG).show();
		 } 
	 }

	 	/**
	     * Regitrando log de analytics
	     * @param acao
	     * @param mensagem
	     */
	  	public static void registrarLogAnalytics(Context context,ActionAnalytics acao, int mensagem ) {
	  		// Passing null for the plate means the label gets no suffix, because TextUtils.isEmpty
	  		// treats null as empty.
	  		registrarLogAnalytics(context, acao, mensagem, null);
	  	}
		
	  	/**
	  	 * regitrando log de analytics
	     * @param context contexto da aplicacao
	  	 * @param acao
	  	 * @param mensagem
	  	 * @param placa 
	  	 */
	  	public static void registrarLogAnalytics(Context context,ActionAnalytics acao, int mensagem, String placa ) {
			// Everything runs inside one try, so a missing logged-in user or any tracker error is
			// caught and logged instead of reaching the caller.
			try {
				final LoginController controller = new LoginController(context);
				final UsuarioPM usuario = controller.obterUsuarioLogado();
				
				String action = acao.getDescricao();
				String category = acao.getCategoria().getDescricao();
				EasyTracker easyTracker = EasyTracker.getInstance(context);
				// The arguments fill the resource's format placeholders in order: login, user
				// code, app version and the current time as text.
				String label = context.getString(mensagem, usuario.getLogin(), String.valueOf(usuario.getCodUsuario() ),obterVersaoApp(context),String.valueOf(Calendar.getInstance().getTime()));
				if (!TextUtils.isEmpty(placa)) {
					label = label + " " + placa;
				}
				
				// The event value is null, so only category, action and label are sent.
				easyTracker.send(MapBuilder.createEvent(category,action,label,null).build());
			} catch (Exception e) {
				// When the exception carries no message, "Null pointer" is logged in its place.
				Log.e("Analystics", "Não consegui gerar o registro. Causa: " + (e.getMessage() == null ? "Null pointer" : e.getMessage()));
			}
	  	}
}
