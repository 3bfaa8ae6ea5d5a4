/*
 * Runs REST calls on AsyncTask background threads while making them look synchronous to the
 * caller. Each public method packs its arguments into a new RestConfig, starts one single-use task
 * subclass with it, and blocks on get() until that task's doInBackground returns. The tasks read
 * the config back and delegate to the performGet and performPost helpers and the
 * tratarResponseServico converters, none of which are declared in this class. Any exception inside
 * a task is printed and becomes a null result, so callers must treat null as failure; only the
 * wait on get() itself throws to them.
 */
package br.gov.pr.detran.vistoria.widgets.httpClient;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;

public class RestProvider extends BaseRestProvider {
   
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAX_POOL_SIZE = 64;
    private static final int KEEP_ALIVE = 1;
    /**
     * Holds at most 10 waiting tasks; under ThreadPoolExecutor's rules this queue fills up before
     * any thread beyond the core five is created.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE;
    
    static {
        WORK_QUEUE = new LinkedBlockingQueue<Runnable>(10);
    }
    
    /**
     * Shared by every instance. With 20 tasks in flight, 5 start on core threads, the next 10 wait
     * in WORK_QUEUE, and the last 5 get new threads, for 10 threads in all. A task that arrives
     * while 64 threads run and the queue holds 10 is rejected by the default policy, and
     * executeOnExecutor throws RejectedExecutionException to the caller. Threads above the core
     * five end after 1 second idle, since KEEP_ALIVE is read in seconds.
     */
    protected static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
        CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, WORK_QUEUE);
    
    public RestProvider(Context context) {
        super();
        // context is not declared in this class, so it is a field inherited from BaseRestProvider.
        this.context = context;
    }

    /**
     * Executa um GET e retorna a resposta sem tratamento.
     * 
     * @param pathServico
     * @param templateParams
     * @param pathParams
     * @param token
     * @return
     * @throws Exception
     */
    public HttpResponse getResponse(String pathServico, Map<String, Object> templateParams, Map<String, Object> pathParams, String token) throws Exception {
        RestConfig cfg = new RestConfig();
        cfg.setServicePath(pathServico);
        cfg.setQueryParams(templateParams);
        cfg.setPathParams(pathParams);
        cfg.setToken(token);
        
        GetResponse res = new GetResponse();
        // Runs on AsyncTask's default executor, not THREAD_POOL_EXECUTOR. get() blocks the calling
        // thread until the task finishes, and a null result means performGet threw inside the
        // task.
        return res.execute(cfg).get();
    }
    
    
    /**
     * Executa um GET e converte a resposta para o tipo informado em 'tipoRetorno'.
     * 
     * @param pathServico
     * @param templateParams
     * @param pathParams
     * @param tipoRetorno
     * @param token
     * @return
     * @throws Exception
     */
    public Object getObjeto(String pathServico, Map<String, Object> templateParams, Map<String, Object> pathParams, Class<?> tipoRetorno, String token) throws Exception {
        RestConfig cfg = new RestConfig();
        cfg.setServicePath(pathServico);
        cfg.setQueryParams(templateParams);
        cfg.setPathParams(pathParams);
        cfg.setToken(token);
        // The return type travels to the task, which passes it to tratarResponseServicoObjeto to
        // build the object from the response.
        cfg.setReturnType(tipoRetorno);
        
        GetObjeto res = new GetObjeto();
        // Returns null if either the GET or the conversion threw.
        return res.execute(cfg).get();
    }
   
    public List<Object> getLista(String pathServico, Map<String, Object> templateParams, Map<String, Object> pathParams, Class<?> tipoRetorno, String token) throws Exception {
        RestConfig cfg = new RestConfig();
        cfg.setServicePath(pathServico);
        cfg.setQueryParams(templateParams);
        cfg.setPathParams(pathParams);
        cfg.setToken(token);
        cfg.setReturnType(tipoRetorno);
        
        GetLista res = new GetLista();
        // Unlike the two methods above, this runs on the shared pool. The list is null when the
        // GET or tratarResponseServicoLista failed.
        return res.executeOnExecutor(THREAD_POOL_EXECUTOR, cfg).get();
    }
    
    /**
     * Enviar arquivos para o servico
     * 
     * @param pathServico
     * @param queryParams
     * @param idTransferencia
     * @param pathArquivo
     * @param token
     * @return
     * @throws Exception
     */
    public HttpResponse postFile(String pathServico, Map<String, Object> queryParams, String idTransferencia, String pathArquivo, String token) throws Exception {
        RestConfig cfg = new RestConfig();
        cfg.setServicePath(pathServico);
        cfg.setQueryParams(queryParams);
        // The transfer id and file path only travel in the config; the task hands them to
        // performPostFile.
        cfg.setFileTransferId(idTransferencia);
        cfg.setFilePath(pathArquivo);
        cfg.setToken(token);
        
        // Executa o serviço de forma assincrona
        PostFile res = new PostFile();
        
        // get() waits for the whole upload, and a null result means performPostFile threw.
        return res.executeOnExecutor(THREAD_POOL_EXECUTOR, cfg).get();
    }
    
    /**
     * Postar elementos de um form
     * 
     * @param pathServico
     * @param queryParams - parametros para a query
     * @param formParams - parametros para o form
     * @param token
     * @return
     * @throws Exception
     */
    public HttpResponse postForm(String pathServico, Map<String, Object> queryParams, Map<String, Object> formParams, String token) throws Exception {
        RestConfig cfg = new RestConfig();
        cfg.setServicePath(pathServico);
        cfg.setQueryParams(queryParams);
        cfg.setFormParams(formParams);
        cfg.setToken(token);
        
        // Executa o serviço de forma assincrona
        PostForm res = new PostForm();
        // Blocks until the form is posted and returns null if performPostForm threw.
        return res.executeOnExecutor(THREAD_POOL_EXECUTOR, cfg).get();
    }
    
    /**
     * Postar objetos em formato JSON
     * 
     * @param pathServico
     * @param queryParams
     * @param jsonObject
     * @param token
     * @return
     * @throws Exception
     */
    public HttpResponse postJson(String pathServico, Map<String, Object> queryParams, String jsonObject, String token) throws Exception {
        RestConfig cfg = new RestConfig();
        cfg.setServicePath(pathServico);
        cfg.setQueryParams(queryParams);
        // The JSON arrives as an already serialized string and is passed on unchanged.
        cfg.setJson(jsonObject);
        cfg.setToken(token);
        
        // Executa o serviço de forma assincrona
        PostJson res = new PostJson();
        return res.executeOnExecutor(THREAD_POOL_EXECUTOR, cfg).get();
    }
    
    /*
     * ASYNC TASKS
     */
    
    private class GetResponse extends AsyncTask<RestConfig, Void, HttpResponse> {
        
        /**
         * Only params[0] is read; every caller here starts the task with exactly one config.
         */
        protected HttpResponse doInBackground(RestConfig... params) {
            HttpResponse response = null;
            RestConfig cfg = params[0];
            try {
                response = performGet(cfg.getServicePath(), cfg.getQueryParams() , cfg.getPathParams() , cfg.getToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stays null when performGet throws, and get() in getResponse hands that null back to
            // the caller.
            return response;
        }
    }
    
    private class GetObjeto extends AsyncTask<RestConfig, Void, Object> {
        
        protected Object doInBackground(RestConfig... params) {
            Object retorno = null;
            RestConfig cfg = params[0];
            try {
                HttpResponse response = performGet(cfg.getServicePath(), cfg.getQueryParams() , cfg.getPathParams() , cfg.getToken());
                // Runs inside the same try as the GET, so a failure in either step leaves retorno
                // null.
                retorno = tratarResponseServicoObjeto(response, cfg.getReturnType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return retorno;
        }
    }
    
    private class GetLista extends AsyncTask<RestConfig, Void, List<Object>> {
        
        protected List<Object> doInBackground(RestConfig... params) {
            List<Object> retorno = null;
            RestConfig cfg = params[0];
            try {
                HttpResponse response = performGet(cfg.getServicePath(), cfg.getQueryParams() , cfg.getPathParams() , cfg.getToken());
                // A failed request or list conversion leaves retorno null rather than an empty
                // list.
                retorno = tratarResponseServicoLista(response, cfg.getReturnType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return retorno;
        }
    }
    
    private class PostFile extends AsyncTask<RestConfig, Void, HttpResponse> {
        
        protected HttpResponse doInBackground(RestConfig... params) {
            HttpResponse retorno = null;
            RestConfig cfg = params[0];
            try {
                // The file arguments come from the setters in postFile; any exception, including
                // one about the file, yields null.
                retorno = performPostFile(cfg.getServicePath(), cfg.getQueryParams(), cfg.getFileTransferId(), cfg.getFilePath(), cfg.getToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return retorno;
        }
    }
    
    private class PostForm extends AsyncTask<RestConfig, Void, HttpResponse> {
        
        protected HttpResponse doInBackground(RestConfig... params) {
            HttpResponse retorno = null;
            RestConfig cfg = params[0];
            try {
                // Query and form parameters are kept apart in the config, and performPostForm
                // receives them as separate maps.
                retorno = performPostForm(cfg.getServicePath(), cfg.getQueryParams(), cfg.getFormParams(), cfg.getToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return retorno;
        }
    }
    
    private class PostJson extends AsyncTask<RestConfig, Void, HttpResponse> {
        
        protected HttpResponse doInBackground(RestConfig... params) {
            HttpResponse retorno = null;
            RestConfig cfg = params[0];
            try {
                // Returns the raw response without conversion, or null on any exception.
                retorno = performPostJson(cfg.getServicePath(), cfg.getQueryParams(), cfg.getJson(), cfg.getToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return retorno;
        }
    }
}
