/*
 * Stand-in for the weather server that the weather widget (appwidget/dreamweather/WeatherLoader)
 * asks for a city's forecast. Cities are the lines of stubs/data/weather/cities.txt.
 *   /forecast?city=<c>&hour=<0..23>   {"city","condition","low","high","temp","wind"}: the city's
 *        day, with the temperature of the given hour; 404 for a city it does not know
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class WeatherHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.query(exchange);
        String city = query.get("city");
        if (exchange.getRequestURI().getPath().equals("/forecast") && city != null) {
            for (String line : Files.readAllLines(StubServer.data("weather", "cities.txt").toPath())) {
                String[] f = line.split("\\|");
                if (!line.startsWith("#") && f[0].equalsIgnoreCase(city)) {
                    String[] hours = f[6].split(",");
                    int hour = query.containsKey("hour") ? Integer.parseInt(query.get("hour")) % 24 : 12;
                    String json = "{\"city\":\"" + f[1] + "\",\"condition\":\"" + f[2] + "\",\"low\":\"" + f[3]
                            + "\",\"high\":\"" + f[4] + "\",\"temp\":\"" + hours[hour] + "\",\"wind\":\"" + f[5] + "\"}";
                    StubServer.send(exchange, 200, "application/json; charset=utf-8",
                            json.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        StubServer.send(exchange, 404, "text/plain", "no such city".getBytes(StandardCharsets.UTF_8));
    }
}
